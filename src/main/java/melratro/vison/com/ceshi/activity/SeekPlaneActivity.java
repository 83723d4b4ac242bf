/*
 * Shows the last stored position on a map view set to look-only mode, with a back button that
 * closes the screen. onCreate sets up the map view and the SPUtils store before initListener runs,
 * because initListener reads the saved point and hands it to the map. The other lifecycle
 * callbacks pass each event on to the map view so it follows the activity's state.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.view.View;

import com.valdelix.baselibrary.base.BaseActivity;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.SPUtils;

/**
 * @description 寻机页面
 */

public class SeekPlaneActivity extends BaseActivity {

    // 自定义地图view
    private CustomMapView customMv;

    // 本地存储工具
    private SPUtils spUtils;

    private List<LngLat> lngLats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_seek_plane);

        // 初始化view
        customMv = findViewById(R.id.custom_mv);
        // 初始化地图view
        customMv.init(this);
        // 设置仅用于查看，不会进行操作
        customMv.setOnlyLook(true);
        // 存储工具初始化
        spUtils = new SPUtils(getContext());
        // Must come after customMv.init and the SPUtils construction, because initListener uses
        // both.
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 返回
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 获取最后坐标点
        LngLat lastPoint = spUtils.getLastPoint();

        // 绘制飞机所在位置
        if (customMv.isInit()) {
            customMv.setLastPoint(lastPoint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        customMv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customMv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customMv.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        customMv.onSaveInstanceState(outState);
    }
}
