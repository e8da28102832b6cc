/*
 * Declares no fields; it only sets its BaseBean type to a list of ReportDetail.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

public class ReportDetail extends BaseBean<ArrayList<ReportDetail>> {
}
