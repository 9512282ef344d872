package vn.calridor.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import vn.calridor.util.remoteconfig.ConfigClient;
import vn.calridor.util.remoteconfig.ConfigNode;
import vn.calridor.util.remoteconfig.IConfigEvent;
import vn.calridor.util.security.InvalidChecksumException;
import vn.calridor.util.security.SecurityManifestManager;
import vn.calridor.util.security.CalridorPreferenceManager;

/**
 * Reads the app's manifest meta-data and package info to answer channel, payment and link
 * questions, and receives remote config results through IConfigEvent.
 */
public class CalridorLoadParam implements IConfigEvent
{
	private Context mCtx = null;
	private PackageInfo mPackageInfo = null;
	private ApplicationInfo mApplicationInfo = null;
	
	public static final String DOWNLOAD_QPLAY_URI = "http://downloads.example?sid=1";
	public static final String DOWNLOAD_MARKET_URI = "https://market.android.com/developer?pub=Publisher";
	public static final String DOWNLOAD_QPLAY_SHARE_URI = "http://downloads.example?sid=3";
	public static final String IMPLEMENT_ANDROID_MARKET = "1";
	public static final String IMPLEMENT_QPLAY_VN = "2";
	public static final String IMPLEMENT_VIMARKET = "3";
	public static final String IMPLEMENT_REFCODE_QSTORE = "4";
	public static final String IMPLEMENT_PARTNER = "5";

	private SecurityManifestManager mSecurityManifest = null;
	private String ENC_NUMBER_CODE = "+RKOHmPMJTH1U8MLyZa9Anu5OT7vrdrjR6whqSmbQ8O32xy59vak7ZQYZBkzjCzOkRN5BdQgJ00=";
	private String ENC_NUMBER_PHRASE = "vdrfTpZEQrjfwDA6s2qgr6BKUNZJ3tKcMLzm5lcO6qw=";
	private String ENC_NUMBER_CODE_CHECK_SUM = "UqsKdsxttL2tCtNXWENBKxsDgjmcpQeVqN2TJwGWXvk=";
    /**
     * Static, so one fetched config is shared by every instance. While it is non-null,
     * doConfigNotShowLoading does not fetch again.
     */
    public static ConfigNode mConfigNode = null;
    /**
     * Static, so once the user declines a non-forced update, the dialog stays suppressed for every
     * instance until this flag is reset.
     */
    public static boolean sblnDenyUpdate = false;
    private ConfigClient mConfigClient;

    @SuppressWarnings("deprecation")
	public CalridorLoadParam(Context ctx)
    {
        try
        {
            // The context is kept even if the lookups below fail. In that case both infos stay
            // null and the getters return their fallback values.
            mCtx = ctx;
            //Get information build config
            mPackageInfo = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
            //Get information meta-data - put new config
            mApplicationInfo = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(),
                                                                           PackageManager.GET_META_DATA);
        } catch(PackageManager.NameNotFoundException e)
        {
        }
        // Created whether or not the package lookups succeeded, so getSMSNumber always has a
        // decryptor.
        mSecurityManifest = new SecurityManifestManager(this);
    }
    
    public int getVersionCode()
	{
		// -1 means unknown. isNoUpdate treats any code of 0 or below as "no update".
		if(mPackageInfo == null)
		{
			return -1;
		}
		return mPackageInfo.versionCode;
	}

	public String getVersionName()
	{
		if(mPackageInfo == null)
		{
			return null;
		}
		return mPackageInfo.versionName;
	}
	
	public String getPartnerName()
	{
		if(mPackageInfo == null)
		{
			return null;
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.param.partner_name");
	}
	
	public boolean hasSMS()
	{
		if(mCtx == null)
		{
			return false;
		}
		// A missing has_sms key reads as false from the Bundle, so SMS must be switched on
		// explicitly in the manifest.
		if(mApplicationInfo != null &&
				mApplicationInfo.metaData.getBoolean("vn.calridor.util.param.has_sms") == false)
		{
			return false;
		}
    	
    	//Check android devices
    	if(mCtx.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY) == false)
        {
    			return false;
    	}

		//Check permission SEND_SMS
		int res = mCtx.checkCallingOrSelfPermission("android.permission.SEND_SMS");
		if (res == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		return false;
	}

	public boolean hasScratch()
	{
		if(mApplicationInfo == null)
		{
			return true;
		}
		return mApplicationInfo.metaData.getBoolean("vn.calridor.util.param.has_scratch");
	}

	public boolean hasCoupon()
	{
		if(mApplicationInfo == null)
		{
			return true;
		}
		return mApplicationInfo.metaData.getBoolean("vn.calridor.util.param.has_coupon");
	}

	public String getChannelID()
	{
		if(mApplicationInfo == null)
		{
			return "1";
		}
		// getInt returns 0 for a missing key, so an absent channel gives "0". A value of 4 gives
		// "4", which is the form the IMPLEMENT_* string constants are compared against.
		return "" + mApplicationInfo.metaData.getInt("vn.calridor.util.param.channel_id");
	}

	public String getProductID()
	{
		if(mApplicationInfo == null)
		{
			return "0";
		}
		return "" + mApplicationInfo.metaData.getInt("vn.calridor.util.param.product_id");
	}

	public String getItemProductID()
	{
		if(mApplicationInfo == null)
		{
			return "0";
		}
		return "" + mApplicationInfo.metaData.getInt("vn.calridor.util.param.item_product_id");
	}

	public boolean isNoUpdate()
	{
		// Updates are suppressed when the installed version code is unknown.
		if(mApplicationInfo == null || getVersionCode() <= 0)
		{
			return true;
		}
		return mApplicationInfo.metaData.getBoolean("vn.calridor.util.param.no_update");
	}

	public boolean isShowLogoPartner()
	{
		if(mApplicationInfo == null)
		{
			return true;
		}
		return mApplicationInfo.metaData.getBoolean("vn.calridor.util.param.show_partner_logo");
	}
	
	public int getPartnerLogoBkgroundColor()
	{
		if(mApplicationInfo == null)
		{
			return 0;
		}
		return mApplicationInfo.metaData.getInt("vn.calridor.util.param.show_partner_logo_bkground_color");
	}

	public String getDownloadMarketURI()
	{
		String strDownloadMarketURI = mApplicationInfo.metaData.getString(
				"vn.calridor.util.param.download_market_uri");
		if(strDownloadMarketURI == null)
		{
			strDownloadMarketURI = DOWNLOAD_MARKET_URI; 
		}
		return strDownloadMarketURI;
	}

	public String getShareMarketURI()
	{
		return getDownloadMarketURI();
	}

	public String getPaymentContent()
	{
		String strPaymentRefcode = null;
		String strContent = null;
		String strPaymentContentLevel1 = null;
		String strPaymentContentLevel2 = null;
		
		// On channel "4", a stored refcode takes priority. For example, "ABC" and version "1.2"
		// give "ABC 1.2". A null or empty refcode falls through to the level-based content.
		if(IMPLEMENT_REFCODE_QSTORE.equals(getChannelID()))
		{
				strPaymentRefcode = getPaymentRefcode();
				if(strPaymentRefcode != null && !strPaymentRefcode.equals(""))
				{
					return strPaymentRefcode + " " + getVersionName();
				}
				
		}
		
		strPaymentContentLevel1 = getPaymentContentLevel1();
		strPaymentContentLevel2 = getPaymentContentLevel2();
		// Without level 1 the result is null. Channels "1" and "2" put the channel id right after
		// level 1 with no space. For example, "GAME", "2", "X", "1.0" give "GAME2 X 1.0", while
		// other channels give "GAME X 1.0".
		if(strPaymentContentLevel1 != null)
		{
			if(IMPLEMENT_ANDROID_MARKET.equals(getChannelID()) || 
					IMPLEMENT_QPLAY_VN.equals(getChannelID()))
			{
				strContent = strPaymentContentLevel1 + getChannelID() + " " + strPaymentContentLevel2 +
						" " + getVersionName();
			}
			else
			{
				strContent = strPaymentContentLevel1 + " " + strPaymentContentLevel2 +
						" " + getVersionName();
			}
		}
		return strContent;
	}
	
	public String getVHClassLauncher()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.sms.SmsLauncherTime.ClassLauncher");
	}

	public String getVHPreferenceClass()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.sms.SmsLauncherTime.Preference");
	}
	
	public String getVHMsgFirst()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.sms.SmsLauncherTime.MsgFirst");
	}
	
	public String getVHMsgSecond()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.sms.SmsLauncherTime.MsgSecond");
	}
	
	/**
	 * Falls back to 10 only when app info is missing. A missing key gives 0.
	 */
	public int getVHMinuteFirst()
	{
		if(mApplicationInfo == null)
		{
			return 10;
		}
		return mApplicationInfo.metaData.getInt("vn.calridor.util.sms.SmsLauncherTime.CheckMinuteFirst");
	}

	public int getVHDaySecond()
	{
		if(mApplicationInfo == null)
		{
			return 10;
		}
		return mApplicationInfo.metaData.getInt("vn.calridor.util.sms.SmsLauncherTime.CheckDaySecond");
	}

	public String getPaymentContentLevel1()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.param.payment_content_level1");
	}

	public String getPaymentContentLevel2()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.param.payment_content_level2");
	}

	public String getDataFolder()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.param.data_folder");
	}

	public String getPaymentRefcode()
	{
		String strDataFolder = null;
		CalridorPreferenceManager prefMgr = null;
    	String strDataValue = null;

		strDataFolder = getDataFolder();
		// Without a data folder the preferences are never opened.
		if(strDataFolder == null || strDataFolder.equals(""))
		{
			return null;
		}
		prefMgr = new CalridorPreferenceManager(mCtx, strDataFolder, "REFCODE", Context.MODE_WORLD_READABLE);
		try
		{
			strDataValue = prefMgr.getStringValue("REFCODE", null);
		} catch(InvalidChecksumException e)
		{
			strDataValue = null;
		}
		return strDataValue;
	}

	public String getSMSNumber()
	{
		if(mApplicationInfo == null)
		{
			return null;
		}
		String strDecryptPhone = null;
		String strEncryptPhone = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code");
		String strEncryptPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code_phrase");
		String strCheckSum = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code_checksum");


		//Mã hóa bị lỗi thì lấy mặc định
		if(strEncryptPhone == null || strEncryptPhone.equals(""))
		{
			strDecryptPhone = mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
			return strDecryptPhone;
		}
		if(strEncryptPhrase == null || strEncryptPhrase.equals(""))
		{
			strDecryptPhone = mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
			return strDecryptPhone;
		}
		if(strCheckSum == null || strCheckSum.equals(""))
		{
			strDecryptPhone = mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
			return strDecryptPhone;
		}
		strDecryptPhone = mSecurityManifest.decryptSMSNumber(strEncryptPhone, strEncryptPhrase, strCheckSum);
		return strDecryptPhone;
	}

	public String getUniqueID()
	{
		if(mApplicationInfo == null)
		{
			return "";
		}
		return mApplicationInfo.metaData.getString("vn.calridor.util.param.unique_id");
	}

	public String getDownloadQplayURI()
	{
		String strDownloadQplayURI = mApplicationInfo.metaData.getString(
				"vn.calridor.util.param.download_qplay_uri");
		if(strDownloadQplayURI == null)
		{
			strDownloadQplayURI = DOWNLOAD_QPLAY_URI; 
		}
		return strDownloadQplayURI;
	}
	
	public String getShareQplayURI()
	{
		String strShareQplayURI = mApplicationInfo.metaData.getString(
				"vn.calridor.util.param.share_qplay_uri");
		if(strShareQplayURI == null)
		{
			strShareQplayURI = DOWNLOAD_QPLAY_SHARE_URI;
		}
		return strShareQplayURI;
	}

	public void openDownloadLink()
	{
 		Intent intent = null;
		boolean blnError = false;
 		
		// Only channel "1" tries the market link. Any other channel, or a failure to start the
		// market activity, opens the Qplay link instead.
		if(!getChannelID().equals(IMPLEMENT_ANDROID_MARKET))
		{
			blnError = true;
		}
		else
		{
			try
			{
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getDownloadMarketURI()));
					mCtx.startActivity(intent);
			} catch (Exception e)
			{
					blnError = true;
			}
		}
		if(blnError)
		{
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getDownloadQplayURI()));
				mCtx.startActivity(intent);
		}
	}

	public void openShareDialog(String strTitle, String strSubject, String strContent)
	{
 		Intent shareIntent = null;
 		String strChannelID = getChannelID();
 		
 			shareIntent = new Intent(Intent.ACTION_SEND);
 			shareIntent.setType("text/plain");
 			shareIntent.putExtra(Intent.EXTRA_TITLE, strTitle);
 			shareIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
 			// The shared text is the content, a space, and the channel's link.
 			if(strChannelID.equals(IMPLEMENT_ANDROID_MARKET))
 			{
 				shareIntent.putExtra(Intent.EXTRA_TEXT, strContent + " " + 
 						getShareMarketURI());
 			}
 			else
 			{
 				shareIntent.putExtra(Intent.EXTRA_TEXT, strContent + " " + 
 						getShareQplayURI());
 			}
 			mCtx.startActivity(shareIntent);
	}

	/*
	 * config start=============================
	 */
	public void doConfigNotShowLoading()
	{
		if(mCtx == null)
		{
			return;
		}
		
		// The fetch happens only while no config is cached in the static node.
		if(mConfigNode == null)
		{
	        mConfigClient = new ConfigClient(mCtx, this, null);
	        mConfigClient.doConfigNotShowLoading(getProductID(), getChannelID());
		}
	}
	
	@Override
	public void onConfigSuccess(ConfigClient configClient, ConfigNode node, final String strResponseMsg)
	{    
	        // A null node is stored too, which clears the cache so the next doConfigNotShowLoading
	        // call fetches again.
	        mConfigNode = node;
	        if(mConfigNode==null)
	        {
	        	return;
	        }
	        
        	//So sanh code version de cho update
        	if(!isNoUpdate() && mConfigNode.mintVersionCode > getVersionCode() && !sblnDenyUpdate)
	        {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                    builder.setMessage("Đã có phiên bản mới! Bạn hãy cập nhật để sử dụng được nhiều tính năng hơn!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String strUpdateURL = null;
							Intent intent = null;
							
                            // The update link depends on the channel. Other channels get null, and
                            // OK then just closes the dialog.
                            if(IMPLEMENT_ANDROID_MARKET.equals(getChannelID()))
                            {
                                strUpdateURL = mConfigNode.mstrAndroidMarketLink;
                            }
                            else if(IMPLEMENT_QPLAY_VN.equals(getChannelID()))
                            {
                                strUpdateURL = mConfigNode.mstrQplayLink;
                            }
                            if(strUpdateURL != null)
                            {
                                sblnDenyUpdate = false;
                                if(strUpdateURL != null)
                                {
									try
									{
										intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(strUpdateURL));
										mCtx.startActivity(intent);
									} catch (Exception e)
									{
										// If the chosen link cannot be opened, the Qplay link is
										// tried, when the config has one.
										if(mConfigNode.mstrQplayLink == null)
										{
											return;
										}
										else
										{
											intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(mConfigNode.mstrQplayLink));
											mCtx.startActivity(intent);
										}
									}
                                }
                            }
                        }
                    });
                    // For a non-forced update, "Không" marks the update as declined. For a forced
                    // update there is no negative button and the dialog cannot be cancelled, so OK
                    // is the only way out.
                    if(!mConfigNode.isUpdateForce)
                    {
                        builder.setNegativeButton("Không", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Dong cua so hoi cap nhat
                                if(mConfigNode.isUpdateForce)
                                {
                                    sblnDenyUpdate = false;
                                }
                                else
                                {
                                    sblnDenyUpdate = true;
                                }
                            }
                        });
                    }
                    else
                    {
                        builder.setCancelable(false);
                    }
                    try
                    {
                        // Showing a dialog can throw, for example when mCtx cannot host a window.
                        // The prompt is then skipped silently.
                        builder.show();
                    } catch(Exception e)
                    {
                    	return;
                    }
        	}
	}
	
	/**
	 * Failures are ignored. The static node is left as it was, so a null cache leads to another
	 * fetch on the next call.
	 */
	@Override
	public void onConfigFailure(ConfigClient configClient, ConfigNode node, String strResponseMsg)
	{
		
	}
}
