/*
 * Binds four views of the quick-start layout into the activity's fields and sets them back to null
 * on unbind. findRequiredView fails, naming the quoted field, if an id is absent. castView
 * converts each view to its field's declared type.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.widget.VerticalViewPager;

public class QuickStartActivity$$ViewBinder<T extends QuickStartActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageVp = finder.castView(finder.<View>findRequiredView(source, R.id.image_vp, "field 'imageVp'"), R.id.image_vp, "field 'imageVp'");
        target.backBtn = finder.castView(finder.<View>findRequiredView(source, R.id.back_btn, "field 'backBtn'"), R.id.back_btn, "field 'backBtn'");
        target.tvTitle = finder.castView(finder.<View>findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.scrollBtn = finder.castView(finder.<View>findRequiredView(source, R.id.scroll_btn, "field 'scrollBtn'"), R.id.scroll_btn, "field 'scrollBtn'");
    }

    @Override
    public void unbind(T target) {
        // Setting the fields to null releases the activity's references to the views. This binder
        // sets up no listeners, so there is nothing else to undo.
        target.imageVp = null;
        target.backBtn = null;
        target.tvTitle = null;
        target.scrollBtn = null;
    }
}
