/*
 * Looks up the fifteen views that SearchAllView declares with BindView and assigns them to its
 * package-private fields, then nulls all of them on unbind. The lookups run in the constructor, so
 * the target's fields are usable only after this binding is created and before it is unbound.
 * unbind may be called only once; a second call throws because the target reference is already
 * gone.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.nex3z.flowlayout.FlowLayout;
import com.quatelio.suona.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.internal.Utils;

public class SearchAllView_ViewBinding<T extends SearchAllView> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the binding as spent.
   */
  protected T target;

  @UiThread
  public SearchAllView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing from source or the view is not of the
    // given class, and the message names the field.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.selectTip = Utils.findRequiredViewAsType(source, R.id.select_tip, "field 'selectTip'", TextView.class);
    target.tvClearHistory = Utils.findRequiredViewAsType(source, R.id.tv_clear_history, "field 'tvClearHistory'", TextView.class);
    target.followTip = Utils.findRequiredViewAsType(source, R.id.follow_tip, "field 'followTip'", TextView.class);
    target.tvAllTopic = Utils.findRequiredViewAsType(source, R.id.tv_all_topic, "field 'tvAllTopic'", TextView.class);
    target.defaultPage = Utils.findRequiredViewAsType(source, R.id.default_page, "field 'defaultPage'", ScrollView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.layTab = Utils.findRequiredViewAsType(source, R.id.lay_tab, "field 'layTab'", RelativeLayout.class);
    target.viewPagerContent = Utils.findRequiredViewAsType(source, R.id.view_pager_content, "field 'viewPagerContent'", ViewPager.class);
    target.flowHistory = Utils.findRequiredViewAsType(source, R.id.flow_history, "field 'flowHistory'", FlowLayout.class);
    target.flowTopic = Utils.findRequiredViewAsType(source, R.id.flow_topic, "field 'flowTopic'", FlowLayout.class);
    target.layHistory = Utils.findRequiredViewAsType(source, R.id.lay_history, "field 'layHistory'", RelativeLayout.class);
    target.layTopic = Utils.findRequiredViewAsType(source, R.id.lay_topic, "field 'layTopic'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first, so the null check and the clearing below act on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the target's references to every view so that unbind leaves none of them held through
    // the target.
    target.editSearch = null;
    target.delete = null;
    target.close = null;
    target.selectTip = null;
    target.tvClearHistory = null;
    target.followTip = null;
    target.tvAllTopic = null;
    target.defaultPage = null;
    target.magicIndicator = null;
    target.layTab = null;
    target.viewPagerContent = null;
    target.flowHistory = null;
    target.flowTopic = null;
    target.layHistory = null;
    target.layTopic = null;

    this.target = null;
  }
}
