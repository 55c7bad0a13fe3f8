/*
 * Holds one rectangle of a map image in image coordinates, with a tag and info text, and converts
 * it to screen coordinates for drawing and hit tests. Each getter scales by the ratio of the
 * display width from MyContext to the image width. getY also adds an offset that centres the
 * scaled image vertically in a view of height viewH. Set viewH through the constructor or
 * setViewHeight before calling getY.
 */
package com.android.quanxin.model;

import android.content.Context;

import com.android.quanxin.application.MyContext;
import com.pellelio.jinanwest.R;

/**
 * 地图覆盖矩形数据模型，存放地图中各功能区域的矩形实体数据，用于绘制矩形以及点击事件检测。 
 *
 */
public class MapOverlyRect extends BaseModel{

	private static final long serialVersionUID = 7191159693846842066L;
	private float x,y,w,h;
	private String tag;
	private String info;
	private float resourceW,resourceH,viewH;
	public MapOverlyRect(){}
	/**
	 * Halves every image-space value except viewH; because the scaling width is halved too, the
	 * halving cancels out in each getter.
	 */
	public MapOverlyRect(String tag, float x,float y, float w, float h, String info, float resourceW,float resourceH, float viewH){
		this.tag = tag;
		this.x = x/2;
		this.y = y/2;
		this.w = w/2;
		this.h = h/2;
		this.info = info;
		this.resourceW = resourceW/2;
		this.resourceH = resourceH/2;
		this.viewH = viewH;
	}
	
	public MapOverlyRect(String tag, float x,float y, float w, float h, String info, float resourceW,float resourceH){
		// viewH starts at 0 here until setViewHeight is called.
		this(tag, x,y,w,h,info,resourceW,resourceH,0);
	}
	
	public void setViewHeight(float viewHeight){
		viewH = viewHeight;
	}

	public String getTag(){
		return tag;
	}
	
	// 屏幕宽度与资源图宽度的缩放比
	private float getDensity(){
		// The width is read on each call, so results follow the current display; for example, a
		// 1000-wide image stored as 500 on a 500-wide screen gives density 1, so an x of 200,
		// stored as 100, maps to 100.
		float w = MyContext.getInstance().displayRect.getWidth();
		return w/resourceW;
	}
	
	public float getX(){
		return x*getDensity();
	}
	
	public float getY(){
		// Example: image height 800 is stored as 400; with density 1 and viewH 600 the offset is
		// (600-400)/2 = 100, so a stored y of 50 maps to 150.
		return y*getDensity()+(viewH-resourceH*getDensity())/2;
	}
	
	public float getW(){
		return w*getDensity();
	}
	
	public float getH(){
		return h*getDensity();
	}
	
	public String getInfo(){
		return info;
	}
	
	public int getAlaph(){
		return 68;
	}
	
	public int getColor(){
		Context context = MyContext.getInstance().getContext();
		return context.getResources().getColor(R.color.map_overlay);
	}
}
