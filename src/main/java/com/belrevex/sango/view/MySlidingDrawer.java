/*
 * A sliding drawer holding a friend list with three tabs (user friends, net friends, followed), a
 * search box and a refresh button, built on MySlidingDrawerBaseView. Inflation wires up the child
 * views and selects the first tab, and the first intercepted touch then loads the user's id and
 * the friend list. Each load or search runs on a new thread that writes one of the shared list
 * fields and posts a code to myHandler, which passes that list to showFiend on the handler's
 * thread. The static list_index holds the active tab and decides which list a search, tab click or
 * refresh works on.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.network.AsyncImageLoader;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.baseView.MySlidingDrawerBaseView;
import com.belrevex.sango.model.FriendInfo;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class MySlidingDrawer extends MySlidingDrawerBaseView{
	
	// 当前标签：1 好友，2 网友，3 关注
	public static int list_index;
	/**
	 * Codes posted to myHandler when a load or search finishes. USER_FRIEND also doubles as tab
	 * value 1. As message codes, 2 selects the followed list and 3 the net list, while list_index
	 * uses 2 for the net tab and 3 for the followed tab. Code that tests the tab therefore uses
	 * the literals 2 and 3.
	 */
	private static final int USER_FRIEND = 1;
	private static final int FLLOWED_FRIEND = 2;
	private static final int NET_FRIEND = 3;
	private static final int SEARCH_USER_FRIEND = 4;
	private static final int SEARCH_FLLOWED_FRIEND = 5;
	
	private EditText etx_friend_search;
	
	private ImageButton btn_friend_user;
	private ImageButton btn_friend_follow;
	private ImageButton btn_friend_net;
	private ImageButton btn_friend_refresh;
	private ListView lv_ItmeList;
	
	/**
	 * Latest server result for each tab. A loader thread replaces its field with a new list rather
	 * than filling the old one, so a reference held elsewhere keeps the previous contents.
	 */
	private List<FriendInfo> resultFollowedList;
	private List<FriendInfo> resultUserList;
	private List<FriendInfo> resultNetList;
	/**
	 * Result holders for local searches. Each search installs a fresh list here, and the handler
	 * shows a result only while its list is still the installed one.
	 */
	private List<FriendInfo> tempUserList;
	private List<FriendInfo> tempFollowedList;
	
	private View view;
	private ImageView imageView;
	
	private SangoService service;
	private int userId;
	/**
	 * True until the first intercepted touch has triggered the initial load.
	 */
	private boolean fetchData;

	private MyAdapter adapter=null;
	
	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initialButtons();
	}

	/**
	 * Calls fetchData on every intercepted touch, but only the first call does any work. Touches
	 * outside the handle's hit rect are ignored unless a drag is already being tracked. A down on
	 * the handle starts tracking, records the offset between the finger and the handle's top (or
	 * left when horizontal), and feeds the velocity tracker.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		fetchData();
		
		if (mLocked) {
			return false;
		}
		
		int action = event.getAction();
		
		float x = event.getX();
		float y = event.getY();
		
		final Rect frame = mFrame;
		final View handle = mHandle;
		
		handle.getHitRect(frame);
		if (!mTracking && !frame.contains((int) x, (int) y)) {
			return false;
		}
		
		if (action == MotionEvent.ACTION_DOWN) {
			mTracking = true;
			
			handle.setPressed(true);
			prepareContent();
			
			if (mOnDrawerScrollListener != null) {
				mOnDrawerScrollListener.onScrollStarted();
			}
			
			if (mVertical) {
				final int top = mHandle.getTop();
				mTouchDelta = (int) y - top;
				prepareTracking(top);
			} else {
				final int left = mHandle.getLeft();
				mTouchDelta = (int) x - left;
				prepareTracking(left);
			}
			mVelocityTracker.addMovement(event);
		}
		
		// Any event that reaches this point returns true, so the drawer takes the gesture away
		// from its children.
		return true;
	}
	
	private void fetchData() {
		if (fetchData) {
			// The id is fetched before getUserFriends because that query sends userId as p0.
			Tool.GetTool().getNewWork().requestUserId();
			this.userId = Tool.GetTool().getNewWork().getUserId();
			
			etx_friend_search.setHint("输入好友名字");
			etx_friend_search.clearFocus();
			btn_friend_user.setBackgroundResource(R.drawable.haoyoubutton);
			getUserFriends();
		}
		
		// Cleared whether or not a load ran, so later touches skip the load.
		fetchData = false;
	}
	
	private void initialButtons() {
		view = mContent;
		// list_index设置成1表示进入时先显示用户好友
		list_index = MySlidingDrawer.USER_FRIEND;
		// Defers the first network load until the first touch, through fetchData.
		fetchData = true;

		service = new SangoServiceImpl();
		etx_friend_search = (EditText)view.findViewById(R.id.friend_search);
		
		// 软键盘不使用全屏输入界面
		etx_friend_search.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Each listed IME action runs the same search on the box's current text. Returning false
		// leaves the editor's default handling of the action in place.
		etx_friend_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				if (actionId == EditorInfo.IME_NULL) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				if (actionId == EditorInfo.IME_ACTION_GO) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String input = etx_friend_search.getText().toString();
					searchUser(input);
				}
				return false;
			}
			
		});
		
		btn_friend_user = (ImageButton)view.findViewById(R.id.friends_user);
		btn_friend_user.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_net = (ImageButton)view.findViewById(R.id.friends_net);
		btn_friend_net.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_follow = (ImageButton)view.findViewById(R.id.friends_follow);
		btn_friend_follow.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_refresh = (ImageButton)view.findViewById(R.id.friends_refresh);
		btn_friend_refresh.setOnClickListener(mySlidingDrawerClickListener);
		
		lv_ItmeList = (ListView)view.findViewById(R.id.friends_list);
		
		// The lists start empty so that the size checks in the click listener work before any load
		// has finished.
		resultUserList = new ArrayList<FriendInfo>();
		resultFollowedList = new ArrayList<FriendInfo>();
		resultNetList = new ArrayList<FriendInfo>();
		tempUserList = new ArrayList<FriendInfo>();
		tempFollowedList = new ArrayList<FriendInfo>();
	}
	
	/**
	 * Friend and followed searches filter the cached list locally into a temp list; the net search
	 * queries the server. The temp lists are replaced, and the net list cleared, first so
	 * earlier matches do not pile up.
	 */
	private void searchUser(String input) {
		switch (list_index) {
		case USER_FRIEND:
			tempUserList = new ArrayList<FriendInfo>();
			searchUserFriend(input);
			break;
			
		// The net tab searches on the server and accepts digits only. isNumeric returns true for
		// an empty string, so an empty box is still sent.
		case 2:
			if (isNumeric(input)) {
				if (resultNetList.size() > 0) {
					resultNetList.clear();
				}
				searchNetFriend(input);
			} else {
				Toast.makeText(getContext(), "只能输入数字", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case 3:
			tempFollowedList = new ArrayList<FriendInfo>();
			searchFllowedFriend(input);
			break;
		}
		
	}
	
	/**
	 * Puts the previously active tab's button back on its alternate drawable. The click handler
	 * then gives the newly chosen button its own drawable.
	 */
	private void refreshButtonDrawable(int _index) {
		switch (_index) {
		case USER_FRIEND:
			btn_friend_user.setBackgroundResource(R.drawable.haoyoubutton2);
			break;
		case 2:
			btn_friend_net.setBackgroundResource(R.drawable.wangyoubutton2);
			break;
		case 3:
			btn_friend_follow.setBackgroundResource(R.drawable.guanzhubutton2);
			break;
		}
	}
//----------------------------------------------------------
	private OnClickListener mySlidingDrawerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A click on the tab that is already active does nothing. Switching to friends or
			// followed reuses the cached list when it has entries and fetches only when it is
			// empty. Switching to net always clears the list and fetches again.
			switch (v.getId()) {
			case R.id.friends_user:
				
				if (list_index != USER_FRIEND) {
					// 复位Button背景图
					refreshButtonDrawable(list_index);
					btn_friend_user.setBackgroundResource(R.drawable.haoyoubutton);
					list_index = USER_FRIEND;
					
					etx_friend_search.setHint("输入好友名字");
					
					if (resultUserList.size() > 0) {
						showFiend(resultUserList);
					} else {
						getUserFriends();
					}
				}
				

				break;
				
			case R.id.friends_net:
				if (list_index != 2) {
					refreshButtonDrawable(list_index);
					btn_friend_net.setBackgroundResource(R.drawable.wangyoubutton);
					list_index = 2;
					
					etx_friend_search.setHint("输入网友的ID");
					
					if (resultNetList.size() > 0) {
						resultNetList.clear();
					}
					
					getNetFriends();
				}
				
		
				break;
				
			case R.id.friends_follow:
				if (list_index != 3) {
					refreshButtonDrawable(list_index);
					list_index = 3;
					btn_friend_follow.setBackgroundResource(R.drawable.guanzhubutton);

					etx_friend_search.setHint("输入关注名字");
					
					if (resultFollowedList.size() > 0) {
						showFiend(resultFollowedList);
					} else {
						getFllowedFriends();
					}
					
				}
	
				break;
				
			case R.id.friends_refresh:
				// 刷新当前列表
				
				switch (list_index) {
				case USER_FRIEND:
					if (resultUserList.size() > 0) {
						resultUserList.clear();
					}
					getUserFriends();
					break;
					
				case 2:
					if (resultNetList.size() > 0) {
						resultNetList.clear();
					}
					getNetFriends();
					break;
					
				case 3:
					if (resultFollowedList.size() > 0) {
						resultFollowedList.clear();
					}
					getFllowedFriends();
					break;
				}
				
				break;
			}
			
		}
	};
	
	/**
	 * Created during field initialisation, so it delivers messages on the thread that constructs
	 * the view. Load codes show whatever the field currently holds. Search codes show the posted
	 * list only if it is still the active temp list, so a result from an older search whose list
	 * has since been replaced is dropped.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case USER_FRIEND:
				
				showFiend(resultUserList);
				break;
				
			case FLLOWED_FRIEND:
				
				showFiend(resultFollowedList);
				break;
				
			case NET_FRIEND:
				
				showFiend(resultNetList);
				break;
				
			case SEARCH_USER_FRIEND:
				
				if (msg.obj == tempUserList) {
					showFiend(tempUserList);
				}
				break;
				
			case SEARCH_FLLOWED_FRIEND:
				
				if (msg.obj == tempFollowedList) {
					showFiend(tempFollowedList);
				}
				break;
			}
			
			
		}
	};
	
//--------------------------------------------------------------------
	private void getUserFriends(){
		AbstractDataProvider.setContext(context);	
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is written on the worker thread and read by the handler only after the
				// message posted below.
				resultUserList = service.getFriend("friendService", "getUserFriends", "?p0="+userId+"&p1=true");
				myHandler.sendEmptyMessage(USER_FRIEND);
			}
		}).start();	
	}
	
	private void getNetFriends(){
		AbstractDataProvider.setContext(context);	
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses only p0, unlike the friend query, which also sends p1=true.
				resultNetList = service.getFriend("friendService", "getNetFriends", "?p0="+userId);
				myHandler.sendEmptyMessage(NET_FRIEND);
			}
		}).start();	
	}

	private void getFllowedFriends(){
		AbstractDataProvider.setContext(context);	
		new Thread(new Runnable() {
			@Override
			public void run() {
				resultFollowedList = service.getFriend("friendService", "getFolloweds", "?p0="+userId);
				myHandler.sendEmptyMessage(FLLOWED_FRIEND);
			}
		}).start();	
	}
	
	/**
	 * Case-insensitive substring match against the user id, then the name. Every matching friend
	 * goes into the temp list. Empty input matches every friend, because indexOf("") is 0.
	 */
	private void searchUserFriend(final String serchnick){
		AbstractDataProvider.setContext(context);	
		// Captures this search's list so the handler can tell whether a newer search has replaced
		// tempUserList in the meantime.
		final List<FriendInfo> found = tempUserList;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < resultUserList.size(); i++) {
					// The name is checked only when the id fails to match, so each friend is added
					// at most once. Example: input "12" matches a friend with id 3120 whatever the
					// name.
					if (String.valueOf(resultUserList.get(i).getUserId()).toLowerCase().indexOf(serchnick.toLowerCase()) != -1) {
						found.add(resultUserList.get(i));
					} else if (resultUserList.get(i).getUserName().toLowerCase().indexOf(serchnick.toLowerCase()) != -1) {
						found.add(resultUserList.get(i));
					}
					
				}
				myHandler.sendMessage(myHandler.obtainMessage(SEARCH_USER_FRIEND, found));
			}
		}).start();	
	}
	
	private void searchFllowedFriend(final String serchnick){
		AbstractDataProvider.setContext(context);	
		// Same matching as searchUserFriend, run over the followed list.
		final List<FriendInfo> found = tempFollowedList;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < resultFollowedList.size(); i++) {
					if (String.valueOf(resultFollowedList.get(i).getUserId()).toLowerCase().indexOf(serchnick.toLowerCase()) != -1) {
						found.add(resultFollowedList.get(i));
					} else if (resultFollowedList.get(i).getUserName().toLowerCase().indexOf(serchnick.toLowerCase()) != -1) {
						found.add(resultFollowedList.get(i));
					}
					
				}
				myHandler.sendMessage(myHandler.obtainMessage(SEARCH_FLLOWED_FRIEND, found));
			}
		}).start();	
	}
	
	private void searchNetFriend(final String serchnick){
		AbstractDataProvider.setContext(context);	
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The text goes into the query string exactly as typed, having passed only the
				// digit check in searchUser.
				resultNetList = service.getFriend("friendService", "searchNetFriend", "?p0="+userId+"&p1="+serchnick);
				myHandler.sendEmptyMessage(NET_FRIEND);
			}
		}).start();	
	}
	
	/**
	 * Binds FriendInfo items to rows of the friend_list_item layout.
	 */
	public class MyAdapter extends BaseAdapter{

		 private Context context;	
		 private List<FriendInfo> m_List;
		 private LayoutInflater mInflater;
		 private AsyncImageLoader asyncImageLoader;
		 

		
		public MyAdapter(Context contest, List<FriendInfo> list, ListView listview) { 
	        
	            // Cache the LayoutInflate to avoid asking for a new one each time.

	            this.context = contest;
	            this.m_List = list;	
	            
	            mInflater = LayoutInflater.from(this.context); 
	            asyncImageLoader = new AsyncImageLoader();
	        } 
		
		@Override
		public int getCount() {

			return m_List.size() > 0 ? m_List.size() : 0;			
		}

		@Override
		public Object getItem(int position) {
			
			return m_List != null ? m_List.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so no state from a recycled
		 * row carries over. The avatar starts with the default image, and its URL is stored as the
		 * tag. The rank badge is chosen by position, not by the item's getRank value.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view;
            final ViewHolder holder = new ViewHolder();
						

	            view = mInflater.inflate(R.layout.friend_list_item, null); 
	            
	            holder.tv_userName = (TextView) view.findViewById(R.id.friendlist_userName);
	            holder.iv_userImg = (ImageView) view.findViewById(R.id.friendlist_userImg);
	            holder.iv_userRank = (ImageView)view.findViewById(R.id.friendlist_rank);
	            holder.iv_userCountry = (ImageView)view.findViewById(R.id.friendlist_country);
	            view.setTag(holder); 

	           if (m_List != null) { 
	        	   	final String url = m_List.get(position).getImageUrl();
	        	   	m_List.get(position).getRank();
	        	   	int country = m_List.get(position).getCountry();
	        	   	
	        	   	holder.tv_userName.setText(m_List.get(position).getUserName());
	        	   	
	        	   	holder.iv_userImg.setTag(url);
	        	   	holder.iv_userImg.setImageResource(R.drawable.unknown);				// 设置默认图片
					
					rankForPosition(position, holder);
					
					// 国家
	        	   	switch (country) {
	        	   	case 1:
	        	   		holder.iv_userCountry.setBackgroundResource(R.drawable.shuguo);
	        	   		break;
	        	   	case 2:
	        	   		holder.iv_userCountry.setBackgroundResource(R.drawable.weiguo);
	        	   		break;
	        	   	case 3:
	        	   		holder.iv_userCountry.setBackgroundResource(R.drawable.wuguo);
	        	   		break;
	        	   	}	               
	               
	            }

				view.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                }
	            });
			
			return view;
		}

		/**
		 * Positions 0, 1 and 2 get the first three rank drawables. Later positions would show the
		 * number position+1 (position 3 would show "4"), but getView never assigns rankTextView,
		 * so those rows show no rank.
		 */
		private void rankForPosition(final int position, ViewHolder holder){
			// rank
        	   	if (position == 0) {
        	   		holder.iv_userRank.setBackgroundResource(R.drawable.rank1);
        	   	} else if (position == 1) {
        	   		holder.iv_userRank.setBackgroundResource(R.drawable.rank2);
        	   	} else if (position == 2) {
        	   		holder.iv_userRank.setBackgroundResource(R.drawable.rank3);
        	   	} else if (holder.rankTextView != null) {
        	   		holder.rankTextView.setText(String.valueOf(position+1));
        	   	}
		}
		
		// 处理图像
		public Bitmap bitmapZoom(Drawable d) {

			// Scales to exactly 57 by 58 pixels, stretching each axis on its own, so the aspect
			// ratio is not kept. A 114 by 116 bitmap gets factors 0.5 and 0.5, while a 57 by 29
			// bitmap gets 1 and 2. The drawable must be a BitmapDrawable or the cast throws.
			Bitmap temp = ((BitmapDrawable)d).getBitmap();

            // 得到图片的宽，高 
            int width = temp.getWidth();
            int height = temp.getHeight(); 
            // 设置想要的大小 
            int newWidth = 57; 
            int newHeight = 58; 
            // 计算缩放比例 
            float scaleWidth = ((float) newWidth) / width; 
            float scaleHeight = ((float) newHeight) / height; 
            // 取得想要缩放的matrix参数 
            Matrix matrix = new Matrix(); 
            matrix.postScale(scaleWidth, scaleHeight); 
            // 得到新的图片 
            Bitmap newbm = Bitmap.createBitmap(temp, 0, 0, width, height, matrix,    true); 
            
            return newbm;
		}
		
		public final class ViewHolder {  
	        public TextView tv_userName;
	        public ImageView iv_userImg;
	        public ImageView iv_userRank;
	        public TextView rankTextView;
	        public ImageView iv_userCountry;
	    } 
	}
	
	/**
	 * Scans from the last character back to the first. It returns true for the empty string, and
	 * Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public static boolean isNumeric(String str){   
		for (int i = str.length();--i>=0;){     
			if (!Character.isDigit(str.charAt(i))){    
				return false;   
			}  
		}   
		return true; 
	} 

}
