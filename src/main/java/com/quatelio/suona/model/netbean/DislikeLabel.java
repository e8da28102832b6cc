/*
 * Response type whose payload is a list of DislikeLabel, adding no fields.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class DislikeLabel extends BaseBean<List<DislikeLabel>> {
}
