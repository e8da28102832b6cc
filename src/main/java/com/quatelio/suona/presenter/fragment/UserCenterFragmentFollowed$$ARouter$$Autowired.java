/*
 * Copies the integer "requestType" and "fromType" arguments into UserCenterFragmentFollowed.
 * Bundle.getInt returns 0 for a missing key, so a missing argument becomes 0 rather than the
 * field's -1 default.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class UserCenterFragmentFollowed$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserCenterFragmentFollowed substitute = (UserCenterFragmentFollowed)target;
    substitute.requestType = substitute.getArguments().getInt("requestType");
    substitute.fromType = substitute.getArguments().getInt("fromType");
  }
}
