/*
 * Exposes one promise-based method to JavaScript under the module name "ChannelName". The method
 * returns the build's channel constant, wrapped in a map under the key channelName.
 */
package com.quatelio.suona.Channel;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.quatelio.suona.BuildEnvirUtil;

public class ChannelMoudle extends ReactContextBaseJavaModule {
  public ChannelMoudle(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "ChannelName";
  }

  @ReactMethod
  public void getChannelName(Promise promise){
    WritableMap params = Arguments.createMap();
    // BuildEnvirUtil.UMCHANNEL is read on every call. The promise always resolves and is never
    // rejected.
    params.putString("channelName", BuildEnvirUtil.UMCHANNEL);
    promise.resolve(params);
  }
}
