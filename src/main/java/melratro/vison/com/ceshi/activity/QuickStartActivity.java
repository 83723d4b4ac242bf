/*
 * Shows a full-screen, vertically paged guide of 21 fixed images, with a back button and a scroll
 * button. The scroll button's integer tag records whether the last page is showing. The
 * page-change listener sets the tag, and a click either moves down one page (tag 0) or jumps back
 * to the first page (tag 1). The inner adapter creates every image view up front and reuses it as
 * its page is added and removed.
 */
package melratro.vison.com.ceshi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.widget.VerticalViewPager;

public class QuickStartActivity extends BaseActivity {
    @Bind(R.id.image_vp)
    VerticalViewPager imageVp;
    @Bind(R.id.back_btn)
    ImageView backBtn;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.scroll_btn)
    CustomButton scrollBtn;

    private int[] imageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_quick_start);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        imageIds = new int[]{
                R.drawable.icon_desc_1,
                R.drawable.icon_desc_2,
                R.drawable.icon_desc_3,
                R.drawable.icon_desc_4,
                R.drawable.icon_desc_5,
                R.drawable.icon_desc_6,
                R.drawable.icon_desc_7,
                R.drawable.icon_desc_8,
                R.drawable.icon_desc_9,
                R.drawable.icon_desc_10,

                R.drawable.icon_desc_11,
                R.drawable.icon_desc_12,
                R.drawable.icon_desc_13,
                R.drawable.icon_desc_14,
                R.drawable.icon_desc_15,
                R.drawable.icon_desc_16,
                R.drawable.icon_desc_17,
                R.drawable.icon_desc_18,
                R.drawable.icon_desc_19,
                R.drawable.icon_desc_20,
                R.drawable.icon_desc_21,
        };

        initView();
        setListener();
    }

    private void initView() {
        // The listener sets the tag only when the page changes, so it starts at 0 here. The click
        // handler's int cast needs it present before the first click.
        scrollBtn.setTag(0);

        imageVp.setAdapter(new ImageAdapter(getContext(), imageIds, true));

        // With a single image there is no page to move to, so the button is hidden.
        if (imageIds.length > 1) {
            scrollBtn.setVisibility(View.VISIBLE);
        } else {
            scrollBtn.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((int) scrollBtn.getTag() == 0) {
                    // Tag 0 moves one page down. On the last page the tag is 1, so the click
                    // returns to page 0.
                    imageVp.setCurrentItem(imageVp.getCurrentItem() + 1);
                } else {
                    imageVp.setCurrentItem(0);
                }
            }
        });

        imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 21 images, positions 0 to 19 show the down arrow with tag 0, and position
                // 20 shows the up arrow with tag 1.
                if (position < imageIds.length - 1) {
                    scrollBtn.setImageResource(R.drawable.ic_scroll_dawn);
                    scrollBtn.setTag(0);
                } else {
                    scrollBtn.setImageResource(R.drawable.ic_scroll_up);
                    scrollBtn.setTag(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Holds one ImageView per image id, all created in the constructor. getCount is therefore the
     * number of ids, and each position always gets the same view.
     */
    public class ImageAdapter extends PagerAdapter {
        private List<ImageView> views;
        private int[] imageIds;
        private boolean isFullScreen = false;

        public ImageAdapter(Context context, int[] imageIds, boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
            this.imageIds = imageIds;
            views = new ArrayList<>();

            for (int i = 0; i < imageIds.length; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                views.add(imageView);
            }
        }

        public ImageAdapter(Context context, int[] imageIds) {
            this(context, imageIds, false);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager. It stays in the list and is added again
            // when its page returns.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = views.get(position);

            // In full-screen mode the first page sets its image as the foreground, under a 52dp
            // top padding. Every other page uses the image as the background, which fills the
            // whole view.
            if (isFullScreen && position == 0) {
                imageView.setPadding(0, ViewUtils.dp2px(container.getContext(), 52), 0, 0);
                imageView.setImageResource(imageIds[position]);
            } else {
                imageView.setBackgroundResource(imageIds[position]);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its ImageView itself, which instantiateItem returns.
            return view == o;
        }
    }
}
