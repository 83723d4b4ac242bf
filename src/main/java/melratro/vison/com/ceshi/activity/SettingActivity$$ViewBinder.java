/*
 * Connects the protocol radio group in the settings layout to SettingActivity.protocolRg on bind,
 * and clears that field on unbind.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import melratro.vison.com.ceshi.R;

public class SettingActivity$$ViewBinder<T extends melratro.vison.com.ceshi.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.protocol_rg, "field 'protocolRg'");
    target.protocolRg = finder.castView(view, R.id.protocol_rg, "field 'protocolRg'");
  }

  @Override
  public void unbind(T target) {
    target.protocolRg = null;
  }
}
