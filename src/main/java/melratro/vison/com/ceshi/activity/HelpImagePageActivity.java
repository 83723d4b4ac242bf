/*
 * Shows warning images in a swipeable pager with a page indicator, a back button that closes the
 * screen and a log button that opens the log list. onCreate builds the image array, hands it to
 * the adapter, sizes the indicator from the same array and links the indicator to the pager. The
 * inner adapter creates one ImageView per drawable up front and reuses those views as pages come
 * and go.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;

public class HelpImagePageActivity extends BaseActivity {


    @Bind(R.id.content_vp)
    ViewPager contentVp;
    @Bind(R.id.back_btn)
    CustomButton backBtn;
    @Bind(R.id.indicatorView)
    IndicatorView indicatorView;
    @Bind(R.id.log_btn)
    CustomButton logBtn;

    private int[] imageArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_help_image_page);
        ButterKnife.bind(this);

        // Only one drawable is listed, so the pager and the indicator each show a single page;
        // adding entries grows both, since both read imageArray.
        imageArray = new int[]{R.drawable.img_warn1};
        contentVp.setAdapter(new MyViewPagerAdapter(imageArray));
        indicatorView.setSize(imageArray.length);
        indicatorView.bindViewPager(contentVp);

        // The binder for this class only assigns fields, so these two listeners are the buttons'
        // only click handling.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LogListActivity.class);
            }
        });


    }

    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Views are made once and kept for the adapter's life, so a position indexes straight into
         * this list, and a page removed in destroyItem is the same object added back later.
         */
        private List<View> mListViews = new ArrayList<>();

        public MyViewPagerAdapter(int[] imagearray) {
            for (int drawable : imagearray) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(drawable);
                mListViews.add(imageView);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
