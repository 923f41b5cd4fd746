/*
 * Binds FriendInfo entries to friend_list_item rows and fills in avatars lazily. getView sets the
 * name, rank and country, then showHead chooses the avatar: a bitmap already cached in imageList,
 * a packaged drawable named by the URL, the default image, or a background download through
 * loadHead. A download runs on its own thread; the result is posted back through the Handler bound
 * to the constructing thread, cached in imageList and applied to the ImageView that still carries
 * the URL as its tag. m_List and imageList are read at the same position, so both must keep the
 * same length and order.
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.model.FriendInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * 好友列表的行：名字、头像、名次、国家。点一行就去拜访那位玩家。
 * imageList 与好友一一对应："ImageUrl" 是头像地址，下载好的头像放进 "friendsImageView"。
 */
public class FriendListAdapter extends BaseAdapter {

	private static final int[] RANK_IMAGES = { R.drawable.rank1, R.drawable.rank2, R.drawable.rank3 };

	private Context context;
	private List<FriendInfo> m_List;
	private List<HashMap<String, Object>> imageList;
	private ListView listView;
	private LayoutInflater mInflater;
	/**
	 * Created with the adapter, so it posts to the looper of the thread that built the adapter.
	 */
	private Handler handler = new Handler();
	/** 正在下载头像的行 */
	private Set<Integer> loading = new HashSet<Integer>();

	public FriendListAdapter(Context context, List<FriendInfo> list,
			List<HashMap<String, Object>> imageList, ListView listView) {
		this.context = context;
		this.m_List = list;
		this.imageList = imageList;
		this.listView = listView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return m_List.size();
	}

	@Override
	public Object getItem(int position) {
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_list_item, null);
			holder = new ViewHolder();
			holder.tv_userName = (TextView) convertView.findViewById(R.id.friendlist_userName);
			holder.iv_userImg = (ImageView) convertView.findViewById(R.id.friendlist_userImg);
			holder.iv_userRank = (ImageView) convertView.findViewById(R.id.friendlist_rank);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.friendlist_rank1);
			holder.iv_userCountry = (ImageView) convertView.findViewById(R.id.friendlist_country);
			// The holder is stored as the row's tag. The URL tag set in showHead goes on the
			// avatar ImageView, so the two do not collide.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriendInfo friend = m_List.get(position);
		holder.tv_userName.setText(friend.getUserName());

		// 前三名是奖牌，之后写名次
		if (position < RANK_IMAGES.length) {
			holder.iv_userRank.setBackgroundResource(RANK_IMAGES[position]);
			// Clearing the number, and clearing the medal below, stops a recycled row from keeping
			// what its previous position showed.
			holder.tv_rank.setText("");
		} else {
			holder.iv_userRank.setBackgroundResource(0);
			// Ranks are one-based: position 3 shows "4", position 0 shows only the rank1 medal.
			holder.tv_rank.setText(String.valueOf(position + 1));
		}

		// 国家：1 魏，2 蜀，3 吴
		switch (friend.getCountry()) {
		case 1:
			holder.iv_userCountry.setBackgroundResource(R.drawable.weiguo);
			break;
		case 2:
			holder.iv_userCountry.setBackgroundResource(R.drawable.shuguo);
			break;
		case 3:
			holder.iv_userCountry.setBackgroundResource(R.drawable.wuguo);
			break;
		default:
			// An unknown country value clears the flag, so a recycled row does not keep another
			// country's flag.
			holder.iv_userCountry.setBackgroundResource(0);
			break;
		}

		showHead(position, holder.iv_userImg);

		// A new listener is attached on every bind, so a click visits the friend currently shown
		// in the row, not the friend the view was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visit(friend.getUserId());
			}
		});
		return convertView;
	}

	/**
	 * 头像：已下载的直接用；"R.drawable.名字" 用包里的图；unknown.png 或还没下载好时先用默认图。
	 */
	private void showHead(int position, ImageView imageView) {
		HashMap<String, Object> image = imageList.get(position);
		final String url = (String) image.get("ImageUrl");
		// The download callback finds the row through this tag. Because a recycled view is
		// retagged here, a finished download for a row that has scrolled away does not land on
		// another friend's avatar.
		imageView.setTag(url);
		if (image.get("friendsImageView") != null) {
			imageView.setImageBitmap((Bitmap) image.get("friendsImageView"));
			return;
		}
		// The default image is set before the other checks, so a recycled view never shows the
		// previous friend's avatar while a download is pending.
		imageView.setImageResource(R.drawable.unknown);
		if (url.contains("unknown.png")) {
			return;
		}
		if (url.startsWith("R.drawable.")) {
			// For example, "R.drawable.hero" looks up the drawable named "hero" in this package.
			// An id of 0 means there is no such drawable, and the default image stays. These URLs
			// are never downloaded.
			int id = context.getResources().getIdentifier(url.substring("R.drawable.".length()),
					"drawable", context.getPackageName());
			if (id != 0) {
				imageView.setImageResource(id);
			}
			return;
		}
		loadHead(position, url);
	}

	private void loadHead(final int position, final String url) {
		// Set.add returns false when the position is already in the set, which skips a duplicate
		// download.
		if (!loading.add(position)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network read and the decoding happen on the worker thread; only the posted
				// runnable touches views and the shared collections.
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The position is removed before the null check, so a failed download is
						// tried again the next time the row is bound.
						loading.remove(position);
						if (bitmap == null) {
							return;
						}
						// The bitmap is cached even when the row is off screen, so the next
						// getView shows it without downloading.
						imageList.get(position).put("friendsImageView", bitmap);
						// findViewWithTag compares tags with equals, so it matches any visible
						// avatar view whose tag is the same URL string.
						ImageView imageView = (ImageView) listView.findViewWithTag(url);
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the whole stream into memory 1 KB at a time, then decodes it. Returns null on an
	 * IOException; decodeByteArray also returns null when the bytes are not an image.
	 */
	private static Bitmap download(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
			} finally {
				// The stream is closed in finally even when a read throws.
				is.close();
			}
			byte[] bytes = baos.toByteArray();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 去拜访 userId 的主城，由引擎在GL线程上切换场景。
	 */
	public static void visit(final int userId) {
		// visitNative runs inside the posted runnable, not directly on the caller's thread.
		Cocos2dxRenderer.postMessage(new Runnable() {
			@Override
			public void run() {
				visitNative(userId);
			}
		});
	}

	private static native void visitNative(int userId);

	private static final class ViewHolder {
		TextView tv_userName;
		ImageView iv_userImg;
		ImageView iv_userRank;
		TextView tv_rank;
		ImageView iv_userCountry;
	}
}
