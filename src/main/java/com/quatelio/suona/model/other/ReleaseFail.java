/*
 * Serializable holder of ReleasePost entries; its list is created empty, so it starts non-null.
 */
package com.quatelio.suona.model.other;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleaseFail implements Serializable {

    public List<ReleasePost> failList = new ArrayList<>();
}
