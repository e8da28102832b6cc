/*
 * Copies the uid and fromType routing arguments of a FragmentMineFollow from its argument Bundle
 * into its fields. The keys match the field names and the keys newInstance puts in.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentMineFollow$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentMineFollow substitute = (FragmentMineFollow)target;
    substitute.uid = substitute.getArguments().getString("uid");
    substitute.fromType = (unnamed.PageType)substitute.getArguments().getSerializable("fromType");
  }
}
