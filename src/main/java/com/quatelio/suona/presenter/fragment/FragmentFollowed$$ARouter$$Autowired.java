/*
 * Reads the routing arguments of a FragmentFollowed from its argument Bundle into the fragment's
 * package-visible fields. The keys here must match the ones newInstance puts in.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentFollowed$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentFollowed substitute = (FragmentFollowed)target;
    // Bundle.getInt yields 0 when the key is missing, so the field's -1 default is replaced
    // whenever this runs.
    substitute.requestType = substitute.getArguments().getInt("requestType");
    substitute.requestUid = substitute.getArguments().getString("requestUID");
    substitute.fromType = (unnamed.PageType)substitute.getArguments().getSerializable("fromType");
    substitute.folderId = substitute.getArguments().getString("folderId");
  }
}
