/*
 * Declares no fields of its own; only its BaseBean type, a list of ReleaseNote, is set here.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class ReleaseNote extends BaseBean<List<ReleaseNote>> {
}
