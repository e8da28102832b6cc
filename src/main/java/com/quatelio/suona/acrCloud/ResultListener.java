/*
 * Callback interface through which AcrCloudManager hands each recognition result, wrapped in a
 * ResultEvent.
 */
package com.quatelio.suona.acrCloud;

import java.util.EventListener;

public interface ResultListener extends EventListener {

    void onResultEvent(ResultEvent event);
}
