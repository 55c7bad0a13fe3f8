/*
 * Shows a station floor image in a zoomable image map and lays labelled rectangles over fixed
 * spots on it. createView places the map in the layout's container and sets a bubble view whose
 * name field shows the tapped shape's name. It then posts showPostion to the map, so the overlays
 * are built from the map's measured height after layout. Each overlay comes from a MapOverlyRect,
 * which supplies its tag, colour, box, info text and alpha.
 */
package com.android.quanxin.ui.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quanxin.model.MapOverlyRect;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

import net.yoojia.imagemap.ImageMap;
import net.yoojia.imagemap.core.Bubble;
import net.yoojia.imagemap.core.RectShape;
import net.yoojia.imagemap.core.Shape;

public class QXMapFragment extends BaseFragment {

    private ImageMap map;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qx_map;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
            Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) parentView.findViewById(R.id.container);
        map = new ImageMap(getActivity());
        // The floor image is fixed to one drawable resource.
        map.setImageResource(R.drawable.map_1_b1);
        // 设置气泡，并设置渲染代理对象
        View bubble = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        // The bubble shows the shape's name, and showPostion sets that name to the overlay's info
        // text.
        map.setBubbleView(bubble, new Bubble.RenderDelegate() {
            public void onDisplay(Shape shape, View view) {
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(shape.getName());
            }
        });

        // Posting delays showPostion until the map has been laid out, because each overlay is
        // built with map.getHeight(), which is zero before layout.
        map.post(new Runnable() {
            @Override
            public void run() {
                showPostion();
            }
        });
        linearLayout.addView(map, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    /**
     * The overlay list is fixed in code. Each entry passes a tag, position, size, info text, two
     * further numbers and the map height to MapOverlyRect. The method always returns true.
     */
    public boolean showPostion() {
        ArrayList<MapOverlyRect> list = new ArrayList<MapOverlyRect>();

        list.add(new MapOverlyRect("4", 908, 1328, 130, 24, "BUG : HTC SDK 2.3.3 界面会被不停的重绘,这个重绘请求是View.onDraw()方法发起的。", 2000, 1600, map
                .getHeight()));
        list.add(new MapOverlyRect("18-L", 836, 1426, 66, 46, "test", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("18-R", 1106, 1426, 66, 46, "test", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("20-L", 597, 839, 124, 62, "test", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("20-R", 784, 839, 124, 62, "test", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("10", 793, 1121, 66, 46, "test", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("12", 1024, 1126, 66, 46, "test", 2000, 1600, map.getHeight()));

        list.add(new MapOverlyRect("1", 759, 1338, 66, 46, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("3", 1165, 1338, 66, 46, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。", 2000, 1600, map.getHeight()));
        list.add(new MapOverlyRect("17", 1012, 1374, 44, 26, "test", 2000, 1600, map.getHeight()));
        for (int i = 0; i < list.size(); i++) {
            MapOverlyRect overlay = list.get(i);
            // The overlay's tag becomes the shape's key, and its colour, info and alpha come from
            // the MapOverlyRect getters.
            RectShape rect = new RectShape(overlay.getTag(), overlay.getColor());
            rect.setName(overlay.getInfo());
            // The box runs from (getX, getY) to (getX + getW, getY + getH). If the getters return
            // 597, 839, 124 and 62, the right and bottom edges are 721 and 901.
            rect.setValues(overlay.getX(), overlay.getY(), overlay.getX() + overlay.getW(), overlay.getY() + overlay.getH());
            rect.setAlaph(overlay.getAlaph());
            map.addShape(rect);
        }
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

}
