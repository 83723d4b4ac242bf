/*
 * Wires the three PixelPW buttons. For each id, bind finds the required view, casts it into the
 * matching field and sends clicks through a debouncing listener to the target's onClick, which
 * switches on the view id. unbind only clears the fields; the click listeners stay on the views.
 */
package melratro.vison.com.ceshi.widget;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valdelix.baselibrary.widgets.CustomButton;

import melratro.vison.com.ceshi.R;

public class PixelPW$$ViewBinder<T extends melratro.vison.com.ceshi.widget.PixelPW> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the description string, when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pixel_720, "field 'btnPixel720' and method 'onClick'");
    target.btnPixel720 = finder.castView(view, R.id.btn_pixel_720, "field 'btnPixel720'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pixel_1080, "field 'btnPixel1080' and method 'onClick'");
    target.btnPixel1080 = finder.castView(view, R.id.btn_pixel_1080, "field 'btnPixel1080'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.btnPixel720 = null;
    target.btnPixel1080 = null;
  }
}
