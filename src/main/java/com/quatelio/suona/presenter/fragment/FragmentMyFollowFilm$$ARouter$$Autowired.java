/*
 * Copies the routing argument "userId" from a FragmentMyFollowFilm's arguments bundle into its
 * userId field, after looking up the router's serialization service.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentMyFollowFilm$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {

        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FragmentMyFollowFilm substitute = (FragmentMyFollowFilm) target;
        // The fragment must already carry an arguments bundle; if the key is missing,
        // Bundle.getString leaves userId null.
        substitute.userId = substitute.getArguments().getString("userId");
    }

}
