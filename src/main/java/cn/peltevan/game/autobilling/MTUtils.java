/*
 * Loads a remote JSON config keyed by the app's MT_APPKEY and MT_CHANNEL manifest meta-data and
 * keeps its music, exit-to-more and ad-insert settings. It then downloads the ad images on a
 * background thread. ShowAdInsert shows the image at the current index in a borderless dialog and
 * moves to the next index when that dialog is dismissed. onExit shows a confirm dialog whose
 * positive button either opens the more-games page or calls the exit callback. getInstance hands
 * out one lazily created shared object, and until onInit has filled it the other calls fall back
 * to no ad and a plain exit.
 */
package cn.peltevan.game.autobilling;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MTUtils
{
	/**
	 * Called when the inserted ad is over: after its dialog is dismissed, or at once when no image
	 * is ready to show.
	 */
	public interface MtUtilsShowAdInsertCloseCallback
	{

		public void OnClose(final Context context);
	}

	/**
	 * Receives the choice made in the exit dialog built by onExit.
	 */
	public interface MtUtilsExitCallback
	{
		public abstract void OnExit(final Context context);

		public abstract void OnCancel(final Context context);
	}

	/*----------------------------------------------------------------------------------------------------------------------
	 *	Fields
	 *--------------------------------------------------------------------------------------------------------------------*/
	public static MTUtils self = null;
	/**
	 * Both flags start false, so onExit and getM_isMusicOn act as if the config said off until
	 * onInit reads "on".
	 */
	private Boolean m_isMusicOn = false;
	private Boolean m_isMoreGame = false;
	/**
	 * The "image" array gives the download URLs, and the "url" array, matched by the same index,
	 * gives the click targets.
	 */
	private JSONObject m_adInsert = null;
	// 下载到的图
	private Vector<Bitmap> m_Bitmaps = null;
	// 当前广告图索引
	private int m_nAdIndex = 0;

	/*----------------------------------------------------------------------------------------------------------------------
	 *	Public Functions
	 *--------------------------------------------------------------------------------------------------------------------*/
	public static MTUtils getInstance()
	{
		// Created on the first call; every later call returns that same object.
		if (self == null) {
			self = new MTUtils();
		}
		return self;
	}

	/**
	 * The image thread is started only after the config request has returned and been parsed.
	 */
	public void onInit(final Context context) {
		try {
			String appkey = getApplicationMetaData(context, "MT_APPKEY");
			String channelCode = getApplicationMetaData(context, "MT_CHANNEL");
			// A missing meta-data key gives null, which string concatenation turns into the text
			// "null" in the URL.
			String strUrl = "http://games.example/appstore/Ext/" + appkey + "/" + channelCode;
			String resultString = new HttpHelper().getHtml(strUrl);
			JSONTokener jsonParser = new JSONTokener(resultString);
			// A reply that is not a JSON object makes this cast throw. Like any other failure in
			// this block, it is only printed and leaves the fields as they were.
			JSONObject configJsonObject = (JSONObject) jsonParser.nextValue();
			if (configJsonObject.has("music"))
			{
				// Only the exact string "on" turns the flag on; any other value sets it to false.
				m_isMusicOn = configJsonObject.getString("music").equals("on");
			}
			if (configJsonObject.has("exit_to_more"))
			{
				m_isMoreGame = configJsonObject.getString("exit_to_more").equals("on");
			}
			if (configJsonObject.has("ad_insert"))
			{
				m_adInsert = configJsonObject.getJSONObject("ad_insert");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果有广告图，则开启线程下载
		if (m_adInsert != null && m_adInsert.has("image"))
		{
			Runnable getImageThreadRun = new Runnable()
			{
				@Override
				public void run()
				{
					JSONArray imageUrlsArray = null;
					try
					{
						imageUrlsArray = m_adInsert.getJSONArray("image");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (imageUrlsArray != null)
					{
						// The vector starts empty and grows one slot per URL, so ShowAdInsert's
						// size check keeps it from reading slots that are not filled yet.
						m_Bitmaps = new Vector<Bitmap>();
						for (int i = 0; i < imageUrlsArray.length(); i++)
						{
							try
							{
								URL url = new URL(imageUrlsArray.get(i).toString());
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								// The 6000 ms limit applies to connecting only, not to reading the
								// image data.
								conn.setConnectTimeout(6000);//设置超时
								conn.setDoInput(true);
								conn.setUseCaches(true);
								InputStream is = conn.getInputStream();//获得图片的数据流
								// decodeStream returns null for data it cannot decode, and that
								// null is stored like a failed download.
								Bitmap bm = BitmapFactory.decodeStream(is);
								is.close();
								m_Bitmaps.add(bm);
							}
							catch (Exception e)
							{
								// A null keeps each slot at the same index as its URL. For
								// example, if the second of three URLs fails the vector is
								// [bitmap, null, bitmap], and ShowAdInsert at index 1 calls the
								// close callback without opening a dialog.
								m_Bitmaps.add(null);
							}
						}
					}
				}
			};
			// onInit returns right away and does not wait for the downloads.
			new Thread(getImageThreadRun).start();
		}
	}

	public Boolean getM_isMusicOn() {
		return m_isMusicOn;
	}

	/**
	 * A dialog opens only when the slot at m_nAdIndex exists and holds a decoded bitmap; otherwise
	 * the caller is told at once that the ad is closed.
	 */
	public void ShowAdInsert(final Context context, final MtUtilsShowAdInsertCloseCallback showAdInsertCloseCallback)
	{
		if (m_Bitmaps != null && m_nAdIndex < m_Bitmaps.size() && m_Bitmaps.get(m_nAdIndex) != null)
		{
			final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
			DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// The index advances only on dismissal and wraps by the number of image URLs,
					// so with three URLs it runs 0, 1, 2, 0.
					m_nAdIndex = (m_nAdIndex + 1) % m_adInsert.optJSONArray("image").length();
					showAdInsertCloseCallback.OnClose(context);
				}
			};
			View.OnClickListener imageButtonClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						// If there is no "url" array or the entry is empty, a tap just closes the
						// dialog. Otherwise the tap opens the link and leaves the dialog open.
						if (!m_adInsert.has("url") || m_adInsert.getJSONArray("url").get(m_nAdIndex).toString().isEmpty())
						{
							dialog.dismiss();
						}
						else
						{
							OpenUrl(context, m_adInsert.getJSONArray("url").get(m_nAdIndex).toString());
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			};

			ImageButton imageButton = new ImageButton(context);
			imageButton.setImageBitmap(m_Bitmaps.get(m_nAdIndex));
			// A transparent background means only the bitmap is visible.
			imageButton.getBackground().setAlpha(0);
			imageButton.setPadding(0, 0, 0, 0);
			imageButton.setOnClickListener(imageButtonClickListener);

			Window dialogWindow = dialog.getWindow();
			// Android requires requestFeature before content is set, which is why window setup
			// comes before setContentView.
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window takes the bitmap's pixel size.
			lp.width = m_Bitmaps.get(m_nAdIndex).getWidth();
			lp.height = m_Bitmaps.get(m_nAdIndex).getHeight();
			dialogWindow.setAttributes(lp);
			dialog.setContentView(imageButton);
			// A touch outside dismisses the dialog, which runs the dismiss listener, so the index
			// still advances and OnClose is still called.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(dialogDismissListener);
			dialog.show();
		}
		else
		{
			showAdInsertCloseCallback.OnClose(context);
		}
	}

	/**
	 * When m_isMoreGame is on, the positive button opens the more-games page, and OnExit is never
	 * called from this dialog.
	 */
	public void onExit(final Context context, final MtUtilsExitCallback exitCallback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确认退出");
		builder.setPositiveButton(m_isMoreGame ? "更多游戏":"确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (m_isMoreGame)
				{
					AutoShowMoreGame(context);
				}
				else
				{
					exitCallback.OnExit(context);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				exitCallback.OnCancel(context);
			}
		});
		builder.create().show();
	}

	public void AutoShowMoreGame(Context context)
	{
		try
		{
			// Uses the same meta-data keys as onInit. A failure here is logged through AutoBilling
			// and not rethrown.
			OpenUrl(context, "http://games.example/appstore/" + getApplicationMetaData(context, "MT_APPKEY") + "/" + getApplicationMetaData(context, "MT_CHANNEL"));
		}
		catch (Exception exception)
		{
			AutoBilling.GetInstance().Log_e(exception.getMessage());
		}
	}

	/*----------------------------------------------------------------------------------------------------------------------
	 *	Private Functions
	 *--------------------------------------------------------------------------------------------------------------------*/
	private void OpenUrl(Context context, String _url)
	{
		// ACTION_VIEW hands the URL to whatever app handles it. startActivity throws
		// ActivityNotFoundException when no app does.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
		context.startActivity(intent);
	}

	private String getApplicationMetaData(Context context, String _key) throws Exception
	{
		// metaData is null when the manifest declares none, so getString would then throw a
		// NullPointerException, which both callers catch as Exception.
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

		return appInfo.metaData.getString(_key);
	}

}
