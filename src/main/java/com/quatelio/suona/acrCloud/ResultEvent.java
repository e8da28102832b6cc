/*
 * Immutable event carrying the recogniser's JSON text; source is the object that raised it.
 */
package com.quatelio.suona.acrCloud;

import java.util.EventObject;

/**
 * A recognition result, as the JSON text the recogniser answered.
 */
public class ResultEvent extends EventObject {
    private final String result;

    public ResultEvent(Object source, String result) {
        super(source);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
