/*
 * Shows a station map image with small tappable rectangles whose popup bubble shows a text for
 * each spot, choosing the image and spots by the current station and, for station 1, by the floor
 * picked with four buttons. createView must run before init, because init uses the button area,
 * the container and the buttons it looks up; init creates the ImageMap before its first loadData
 * call. Each loadData call clears the old spots, sets the image, refills rectList and posts
 * showPostion, which turns every rect into a shape. onClick changes the floor index, restyles the
 * buttons and calls loadData again.
 */
package com.android.quanxin.ui.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.MapOverlyRect;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

import net.yoojia.imagemap.ImageMap;
import net.yoojia.imagemap.core.Bubble;
import net.yoojia.imagemap.core.RectShape;
import net.yoojia.imagemap.core.Shape;

public class QXMapSelectionFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout layout;
	/**
	 * Created in init and dereferenced by loadData, so loadData cannot run before init.
	 */
	private ImageMap mapView;
	/**
	 * Refilled on every loadData call; the posted runnable reads this same list when it runs.
	 */
	private ArrayList<MapOverlyRect> rectList = new ArrayList<MapOverlyRect>();
	
	private Button btn1,btn2,btn3,btn4;
	/**
	 * Floor selected for station 1, 0 to 3, set by onClick; stations 2 to 5 ignore it.
	 */
	private int index = 0;
	
	/**
	 * center1 to center3 are the shared popup texts for the spots of stations 2 to 5.
	 */
	String center1 ="安检区：请旅客将身份证、车票，交给工作人员查验，并将行李放在安检仪上接受检查。";
	String center2 ="爱心服务区：为老、幼、病、残、孕等其他特殊重点旅客提供帮扶，为旅客解决实际困难，帮助旅客顺利乘车。";
	String center3 ="行李搬运：车站提供有偿行李搬运服务，携带行李较多的旅客请找工作人员联系。";
	
	/**
	 * Holds the floor buttons; visible only for station 1.
	 */
	private View buttonArea;
	
	/**
	 * No broadcasts are handled, matching registerReceiver returning false.
	 */
	@Override
	public void onReceive(String action, int code, Bundle data) {

	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_qx_map_selection;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {

		// Views looked up here are used by init and onClick, so this must run first.
		buttonArea = parentView.findViewById(R.id.button_area);
		layout = (RelativeLayout)parentView.findViewById(R.id.container);
		btn1 = (Button)parentView.findViewById(R.id.btn1);
		btn2 = (Button)parentView.findViewById(R.id.btn2);
		btn3 = (Button)parentView.findViewById(R.id.btn3);
		btn4 = (Button)parentView.findViewById(R.id.btn4);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
		// Only station 1 has several floors, so only it shows the floor buttons.
		if(MyContext.getInstance().mStation.sid==1){
			buttonArea.setVisibility(View.VISIBLE);
		}else{
			buttonArea.setVisibility(View.GONE);
		}
		
		mapView=new ImageMap(getActivity());
		
		// Called before the map is added to the container; the shapes are still drawn, because
		// they are added in a posted runnable after layout.
		loadData();
		
		// Inflated with no parent; the ImageMap shows it as the bubble for a tapped shape.
		View mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);

		mapView.setBubbleView(mPopView, new Bubble.RenderDelegate() {
			@Override
			public void onDisplay(Shape origin, View popup) {
				TextView nameView = (TextView) popup.findViewById(R.id.name);
				// The shape name is the info text that showPostion set, so the bubble shows that
				// rect's description.
				nameView.setText(origin.getName());
			}
		});
		
		layout.addView(mapView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		// Starting styles highlight the first button, matching the initial index of 0.
		btn1.setBackgroundResource(R.drawable.map_button_bg03);
		btn2.setBackgroundResource(R.drawable.map_button_bg01);
		btn3.setBackgroundResource(R.drawable.map_button_bg01);
		btn4.setBackgroundResource(R.drawable.map_button_bg01);
		btn1.setTextColor(getResources().getColor(R.color.tab_select));
		btn2.setTextColor(getResources().getColor(R.color.tab_unselect));
		btn3.setTextColor(getResources().getColor(R.color.tab_unselect));
		btn4.setTextColor(getResources().getColor(R.color.tab_unselect));
	}
	
	public void loadData(){
        
		// Read on each call, so a station change takes effect on the next load.
		int sid = MyContext.getInstance().mStation.sid;
		// Both are cleared so spots from the previous floor or station do not stay on the new
		// image.
		rectList.clear();
		mapView.clearShapes();
		
		// An unknown sid sets no image and leaves the list empty, so no shapes are drawn.
		switch (sid) {
		case 1:
			// Any index outside 0 to 3 sets no image and adds no spots.
			switch (index) {
			case 0:
				mapView.setImageResource(R.drawable.map_1_b1);
				// Arguments are tag, x, y, a 50 by 50 size, the popup text and a pair of numbers;
				// the pair is 2000,1600 on floors 0 to 2, 2000,1560 on floor 3 and 2000,1830 for
				// the other stations. Tags are distinct within each list.
				rectList.add(new MapOverlyRect("4", 948f, 1282f,50,50, "旅客换乘服务中心：位于车站城市通廊东侧，由车站、公交、机场、广场管理处及青年志愿者等各单位工作人员组成，为旅客提供各种交通换乘一体化服务。",2000,1600));
				rectList.add(new MapOverlyRect("18-L", 839f, 1397f,50,50, "扶梯连接地铁换乘大厅，从这里下去可以直接到达地铁、公交枢纽、停车库。",2000,1600));
				rectList.add(new MapOverlyRect("18-R", 1086f, 1397f,50,50, "扶梯连接地铁换乘大厅，从这里下去可以直接到达地铁、公交枢纽、停车库。",2000,1600));
				rectList.add(new MapOverlyRect("20-L",592f, 825f,50,50, "楼梯和无障碍电梯通往西广场。",2000,1600));
				rectList.add(new MapOverlyRect("20-R", 859f, 825f,50,50, "楼梯和无障碍电梯通往西广场。",2000,1600));
				rectList.add(new MapOverlyRect("10", 795f, 1184f,50,50, "电梯连接站台层，下车乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("12", 1025f, 1184f,50,50, "电梯连接站台层，下车乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("1", 775f, 1306f,50,50, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("3", 1165f, 1306f,50,50, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("17", 1004f, 1362f,50,50, "楼梯连接广场层，可以从这里直接上去到达东广场。",2000,1600));
				break;
			case 1:
				mapView.setImageResource(R.drawable.map_1_f1);
				rectList.add(new MapOverlyRect("6", 860f, 1177f,50,50, "无障碍电梯连接广场层和地铁换乘大厅，可以直接到达广场层，地铁、公交枢纽、停车库。",2000,1600));
				rectList.add(new MapOverlyRect("7", 1108f, 1177f,50,50, "无障碍电梯连接广场层和地铁换乘大厅，可以直接到达广场层，地铁、公交枢纽、停车库。",2000,1600));
				rectList.add(new MapOverlyRect("17", 980f, 1228f,50,50, "楼梯连接广场层，可以从这里直接上去到达东广场。",2000,1600));
				break;
			case 2:
				mapView.setImageResource(R.drawable.map_1_f2);
				rectList.add(new MapOverlyRect("1", 1178f, 1414f,50,50, "志愿服务中心：位于第三售票处，提供列车时刻查询，旅客购票引导，乘车方案推介，帮助旅客进站乘车等服务。",2000,1600));
				rectList.add(new MapOverlyRect("11", 1030f, 1175f,50,50, "无障碍电梯连接站台层，下车乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("7", 1101f, 1383f,50,50, "安检区：请旅客将身份证、车票，交给工作人员查验，并将行李放在安检仪上接受检查。",2000,1600));
				
				rectList.add(new MapOverlyRect("1-ft", 784f, 1262f,50,50, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("3-ft", 1258f, 1262f,50,50, "电梯连接站台层的基本站台，基本站台层乘客可直接乘梯到达出站层。",2000,1600));
				rectList.add(new MapOverlyRect("8", 916f, 1356f,50,50, "行李搬运：位于进站口安检区南侧，为行李过多的旅客提供有偿服务，可以帮助您方便、快捷乘车。",2000,1600));
				
				rectList.add(new MapOverlyRect("10", 802f, 1175f,50,50, "电梯连接站台层，下车乘客可直接乘梯到达出站层",2000,1600));
				rectList.add(new MapOverlyRect("12", 1108f, 1175f,50,50, "电梯连接站台层，下车乘客可直接乘梯到达出站层",2000,1600));
				break;
			case 3:
				mapView.setImageResource(R.drawable.map_1_f3);
				// This floor passes 1560 as the last number instead of 1600.
				rectList.add(new MapOverlyRect("1", 910f, 1138f,50,50, "旅客服务中心：位于高架候车室，主要包含旅客问询、值班站长应急处置、重点旅客服务、行李搬运、失物招领5大服务项目，是车站客运工作的指挥中枢。",2000,1560));
				rectList.add(new MapOverlyRect("2", 757f, 941f,50,50, "旅客关切中心：位于高架候车室中部。力求为所有需要帮助的旅客提供温馨服务。发放“泉馨一卡通”，配备书报架、轮椅、急救药品、助听器、电脑、针线包、老花镜、手机加油站等。",2000,1560));
				rectList.add(new MapOverlyRect("5", 1310f,1300f,50,50, "商务座旅客候车区：位于高架候车室北侧，免费供应小食品和软饮料，提供候车提醒，专人引导、交通换乘导航，电子邮件收发，泉城及车站文化讲解等超值服务。",2000,1560));
				rectList.add(new MapOverlyRect("6", 864f, 951f,50,50, "领水处：位于车站高架候车室中部，旅客可凭济南西站乘车车票免费领取矿泉水一瓶。",2000,1560));
				break;
			default:
				break;
			}
			break;
		// Stations 2 to 5 each have one image, so the floor index plays no part and the texts come
		// from center1 to center3.
		case 2:
			mapView.setImageResource(R.drawable.map_2);
			rectList.add(new MapOverlyRect("1", 1110f, 1288f,50,50, center1,2000,1830));
			rectList.add(new MapOverlyRect("2", 1312f, 1301f,50,50, center3,2000,1830));
			rectList.add(new MapOverlyRect("3", 1284f, 1060f,50,50, center2,2000,1830));
			break;
		case 3:
			mapView.setImageResource(R.drawable.map_3);
			rectList.add(new MapOverlyRect("1", 1010f, 1298f,50,50, center1,2000,1830));
			rectList.add(new MapOverlyRect("2", 1192f, 1323f,50,50, center3,2000,1830));
			rectList.add(new MapOverlyRect("3", 1404f, 1335f,50,50, center2,2000,1830));
			break;
		case 4:
			mapView.setImageResource(R.drawable.map_4);
			rectList.add(new MapOverlyRect("1", 997f, 1435f,50,50, center1,2000,1830));
			break;
		case 5:
			mapView.setImageResource(R.drawable.map_5);
			rectList.add(new MapOverlyRect("1", 1001f, 1146f,50,50, center1,2000,1830));
			rectList.add(new MapOverlyRect("2", 704f, 852f,50,50, center2,2000,1830));
			break;
		default:
			break;
		}
        
        // Shapes are added once the map view has been laid out and its height is known
        mapView.post(new Runnable() {
			
			@Override
			public void run() {
				
				showPostion(rectList);
			}
		});

	}
	
	
	/**
	 * Works on the rectList argument, which loadData's runnable passes as the field. The loop
	 * variable index hides the floor field, which stays unchanged. It always returns true, and the
	 * caller ignores the result.
	 */
	public boolean showPostion(ArrayList<MapOverlyRect> rectList){
		for(int index = 0;index<rectList.size();index++)
		{
			MapOverlyRect showRect = rectList.get(index);
			// The view height is set before any coordinate is read, so the getters below can use
			// it; this needs the layout pass that the posted runnable waits for.
			showRect.setViewHeight(mapView.getHeight());
			// The rect's tag and color identify and paint the shape.
			RectShape shape =new RectShape(showRect.getTag(), showRect.getColor());
			// The name carries the popup text that onDisplay shows.
			shape.setName(showRect.getInfo());
			shape.drawBound(false);
			// Bounds are left, top, right, bottom: with x 948, y 1282 and a 50 by 50 size, they
			// would run from 948 to 998 and 1282 to 1332 if the getters return those numbers.
			shape.setValues(showRect.getX(), showRect.getY(), showRect.getX()+showRect.getW(), showRect.getY()+showRect.getH());
			shape.setAlaph(showRect.getAlaph());
			mapView.addShape(shape);
		}
		return true;
	}


	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * Returning false keeps this fragment out of broadcast registration, so setBroadcaseFilter
	 * adds nothing.
	 */
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	/**
	 * Each button sets index 0 to 3 and gets the selected background and color, while the other
	 * three are reset. So one button is highlighted at a time.
	 */
	@Override
	public void onClick(View v) {

		if(v.equals(btn1)){
			index = 0;
			btn1.setBackgroundResource(R.drawable.map_button_bg03);
			btn2.setBackgroundResource(R.drawable.map_button_bg01);
			btn3.setBackgroundResource(R.drawable.map_button_bg01);
			btn4.setBackgroundResource(R.drawable.map_button_bg01);
			
			btn1.setTextColor(getResources().getColor(R.color.tab_select));
			btn2.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn3.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn4.setTextColor(getResources().getColor(R.color.tab_unselect));
		} else if(v.equals(btn2)){
			index = 1;
			btn1.setBackgroundResource(R.drawable.map_button_bg01);
			btn2.setBackgroundResource(R.drawable.map_button_bg03);
			btn3.setBackgroundResource(R.drawable.map_button_bg01);
			btn4.setBackgroundResource(R.drawable.map_button_bg01);
			
			btn1.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn2.setTextColor(getResources().getColor(R.color.tab_select));
			btn3.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn4.setTextColor(getResources().getColor(R.color.tab_unselect));
		} else if(v.equals(btn3)){
			index = 2;
			btn1.setBackgroundResource(R.drawable.map_button_bg01);
			btn2.setBackgroundResource(R.drawable.map_button_bg01);
			btn3.setBackgroundResource(R.drawable.map_button_bg03);
			btn4.setBackgroundResource(R.drawable.map_button_bg01);
			
			btn1.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn2.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn3.setTextColor(getResources().getColor(R.color.tab_select));
			btn4.setTextColor(getResources().getColor(R.color.tab_unselect));
		} else if(v.equals(btn4)){
			index = 3;
			btn1.setBackgroundResource(R.drawable.map_button_bg01);
			btn2.setBackgroundResource(R.drawable.map_button_bg01);
			btn3.setBackgroundResource(R.drawable.map_button_bg01);
			btn4.setBackgroundResource(R.drawable.map_button_bg03);
			
			btn1.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn2.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn3.setTextColor(getResources().getColor(R.color.tab_unselect));
			btn4.setTextColor(getResources().getColor(R.color.tab_select));
		}
		// Runs for every click, including on the current floor or on another view, so the same
		// floor is simply rebuilt.
		loadData();
	}

}
