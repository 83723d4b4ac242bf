/*
 * Binds the version label and the protocol label to WelcomeActivity's fields. Clicks on the
 * protocol label, the help button and the start button all go to one onClick, which tells them
 * apart by view id. unbind clears the two fields and leaves the listeners in place.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

public class WelcomeActivity$$ViewBinder<T extends melratro.vison.com.ceshi.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    // This one lookup both fills the field and receives a click listener.
    view = finder.findRequiredView(source, R.id.protocol, "field 'protocol' and method 'onClick'");
    target.protocol = finder.castView(view, R.id.protocol, "field 'protocol'");
    // The debouncing wrapper filters rapid repeated clicks before it calls onClick, so a quick
    // double tap is handled as a single click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.button_help, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.button_start, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.versionTv = null;
    target.protocol = null;
  }
}
