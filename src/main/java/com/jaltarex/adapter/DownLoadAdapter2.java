/*
 * Shows scenic entries as rows with download controls. Tapping start runs login and payment
 * checks, then fetches the entry's audio file list over HTTP and hands it to a DownloadTask2,
 * which gets or creates that row's Downloader2; the downloader reports progress and finished
 * deletions back through mHandler. Per-row state lives in maps keyed by the position as a string:
 * downloaders holds each row's Downloader2, and ProgressBars pins each row's progress bar so the
 * same view keeps receiving updates. The shared counter number gates concurrent starts. Finished
 * ids are recorded as a '|'-separated string under the "name" key of the Keeper "downloadFile"
 * store, which pause and delete later edit.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.activity.PayActivity;
import com.jaltarex.activity2.DownloadListAty;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.bean.LoadInfo;
import com.jaltarex.bean.VoiceItemBean;
import com.jaltarex.bean.second.DownMp3;
import com.jaltarex.bean.second.SecondSceneryList;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.service.Downloader2;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.Keeper;
import com.jaltarex.utils.ToastUtil;
import com.jaltarex.utils.orhan.Logger;
import com.jaltarex.utils.wight.Dialog.CustomDialog;
import com.jaltarex.view.MyDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Adapter whose rows own their download state: start, pause and delete listeners are rebuilt on
 * every bind, and each one closes over its position.
 */
public class DownLoadAdapter2 extends BaseAdapter {
    private List<VoiceItemBean> voiceItemBeans = new ArrayList<VoiceItemBean>();
    /**
     * Holds the most recently parsed file list; every successful list fetch overwrites it before
     * passing it to a new DownloadTask2.
     */
    private List<DownMp3> voiceItemBeans2 = new ArrayList<DownMp3>();
    /**
     * This is the caller's list itself, not a copy, so getCount and getItem read it directly, and
     * the adapter writes isPause and isDownloaded back into its elements.
     */
    private List<SecondSceneryList> voiceBeans ;
    private Context context;
    /**
     * Loads each row's img into iv_pic.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Keyed by position+"", it holds a row's Downloader2 once DownloadTask2 creates it. Pause and
     * delete check it to see whether this row downloaded in the current session, and a finished
     * deletion (what 2) removes the entry.
     */
    private Map<String, Downloader2> downloaders = new HashMap<String, Downloader2>();
    /**
     * Also keyed by position+"". A row's bar is registered on its first start or delete; from then
     * on getView returns the bar's parent as that row's view, and mHandler finds the row through
     * it.
     */
    private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
    /**
     * Shared by the login and delete dialogs. Each click replaces it, so a dismiss callback closes
     * whichever dialog was created last.
     */
    private MyDialog dialog = null;
    private DownloadListAty downloadListAty;
    /**
     * Only the most recently started task is kept; the pause handler calls cancel on this one.
     */
    private DownloadTask2 downloadTask;
    /**
     * Overwritten by each getView call with the bound row's price. Start clicks read the item's
     * own price instead.
     */
    private String price;
    private Gson gson;
    private SecondEngine secondEngine;
    private List<String> list ;
    /**
     * The session id is passed to PayActivity in both payment branches.
     */
    private String session_id ;
    JaltarexApplication baseApplicatino;
    /**
     * Read once at construction, so a login that happens after the adapter is built is not seen by
     * it.
     */
    private boolean islogin;
    /**
     * Keeps the caller's list by reference, creates the image loader and engine, and snapshots the
     * session id and login flag from the application instance.
     */
    public DownLoadAdapter2(Context context, List<SecondSceneryList> voiceBeans) {
        this.context = context;
        this.voiceBeans = voiceBeans;
        bitmapUtils = new BitmapUtils(context);
        secondEngine = new SecondEngine();
        baseApplicatino = JaltarexApplication.getInstance();
        session_id = baseApplicatino.getSessionId();
        islogin = baseApplicatino.isLoggedIn();
    }
    

    /**
     * Stores a listener in click; the same field can also be set with setClick and read with
     * getClick.
     */
    public void setOnclick(OnClickListener click){
        this.click = click;
    }
    @Override
    public int getCount() {
        return voiceBeans.size();
    }

    @Override
    public SecondSceneryList getItem(int position) {
        return voiceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Returning IGNORE_ITEM_VIEW_TYPE keeps the ListView from putting a registered row's view into
     * its recycle pool; all other rows share type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 记下了进度条的行不拿去给别的位置复用，进度条一直属于这一行
        return ProgressBars.get(position+"") == null ? 0 : IGNORE_ITEM_VIEW_TYPE;
    }
    /**
     * Start-slot counter, where 1 means idle. Each start click adds 1 and proceeds only while the
     * result is below 3. From 1, the first start reaches 2; a second start then reaches 3, is
     * refused and is stepped back to 2. Pause, delete and a failed list fetch step 2 back to 1,
     * and completion resets it to 1.
     */
    private int number = 1;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        // If this position's bar is registered, its parent replaces whatever view the ListView
        // offered, so the row that receives handler updates is the row displayed. This relies on
        // the bar's direct parent being the inflated row root that carries the ViewHolder tag.
        if (ProgressBars.get(position+"") != null) {
            convertView = (View) ProgressBars.get(position+"").getParent();
        }
        if (convertView == null) {
            // Inflate the row once and cache its child views in a ViewHolder on the tag, so
            // rebinding skips findViewById.
            convertView = View.inflate(context, R.layout.item_download, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.startDownload = (Button) convertView.findViewById(R.id.btn_start);
            holder.pauseDownload = (Button) convertView.findViewById(R.id.btn_pause);
            holder.deleteDownload = (Button) convertView.findViewById(R.id.btn_delete);
            holder.downloadbar = (ProgressBar) convertView.findViewById(R.id.downloadbar);
            holder.iv_price = (ImageView) convertView.findViewById(R.id.iv_price);
            holder.ll_download =(LinearLayout) convertView.findViewById(R.id.ll_download);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(voiceBeans.get(position).name);
        holder.tv_desc.setText(voiceBeans.get(position).message);
        // A price of "0" shows the iv_price badge and any other value hides it. price must not be
        // null, since equals is called on it.
        price = voiceBeans.get(position).price;
        if(price.equals("0")){
            holder.iv_price.setVisibility(View.VISIBLE); 
        }else{
            holder.iv_price.setVisibility(View.GONE);
        }
        bitmapUtils.display(holder.iv_pic, voiceBeans.get(position).img);
        // isDownloaded shows only the delete button. Otherwise isPause true means a download is
        // running, so the pause button shows; with neither flag, start shows. The bar is hidden in
        // every case here; the start click and mHandler reveal it.
        if (voiceBeans.get(position).isDownloaded) {
            holder.startDownload.setVisibility(View.GONE);
            holder.pauseDownload.setVisibility(View.GONE);
            holder.deleteDownload.setVisibility(View.VISIBLE);
            holder.downloadbar.setVisibility(View.GONE);
        }else {
            holder.deleteDownload.setVisibility(View.GONE);
            if (voiceBeans.get(position).isPause) {
                holder.startDownload.setVisibility(View.GONE);
                holder.pauseDownload.setVisibility(View.VISIBLE);
                holder.downloadbar.setVisibility(View.GONE);
            } else{
                holder.startDownload.setVisibility(View.VISIBLE);
                holder.pauseDownload.setVisibility(View.GONE);
                holder.downloadbar.setVisibility(View.GONE);
            }
        }
        // Start decides, from login state, price, is_complete and the stored paid-download record,
        // whether to download, show the login prompt or offer payment.
        holder.startDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(islogin){
                    final SecondSceneryList item = getItem(position);
                    // The slot is taken before any branch is chosen. Every branch that does not
                    // download steps it back, except the not-logged-in branch, which never reaches
                    // this increment.
                    number = number + 1;
                    // Free entries skip the payment checks and go straight to the download path.
                    if(item.price.equals("0")){
                        // After one active start number is 2, so a concurrent second start makes
                        // it 3 and is refused below.
                        if(number<3){
                            // The button's grandparent is the row RelativeLayout that holds the
                            // percent label, the buttons and the bar.
                            RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
                            
                            TextView tv_percent = (TextView) rl.findViewById(R.id.tv_percent);
                            Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                            Button pauseDownloads = (Button) rl.findViewById(R.id.btn_pause);
                            ProgressBar downloadbar = (ProgressBar) rl.findViewById(R.id.downloadbar);
                            // isPause true records that a download is in progress, so a rebind
                            // shows the pause button rather than start.
                            voiceBeans.get(position).isPause =true;
                            startDownloads.setVisibility(View.GONE);
                            pauseDownloads.setVisibility(View.VISIBLE);
                            
                             /**
                             * 开始下载进度条
                             */
                              tv_percent.setVisibility(View.VISIBLE);//进度展示
                              tv_percent.setText("1%");
                              downloadbar.setVisibility(View.VISIBLE);
                              if(downloadbar.getProgress()==downloadbar.getMax()){//重新下载进度为0
                                  downloadbar.setProgress(0);
                                }
                              
                            // The bar is registered before the request so that showProgress and
                            // mHandler can find this row by position.
                            if(ProgressBars.get(position+"")==null){
                                  ProgressBars.put(position+"", downloadbar);
                            }
                              /**
                              * 获取文件列表 url
                              */
                             
                             final String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id="+voiceBeans.get(position).id;
                             /**
                              * 开始下载每个文件
                              */
                             
                             HttpUtils httpUtils = new HttpUtils();
                             // The file list is requested with GET and the item id appended; on
                             // failure fileListFailed releases the slot and restores the start
                             // button.
                             httpUtils.send(HttpRequest.HttpMethod.GET, listUrl,new RequestCallBack<String>() {
                                 
                               @Override
                               public void onFailure(HttpException arg0, String arg1) {
                                   fileListFailed(position, pauseDownloads, startDownloads);
                               }
         
                               @Override
                               public void onSuccess(ResponseInfo<String> StringInfo) {
                                 gson = new Gson();
                         
                                 final Type ListType = new TypeToken<List<DownMp3>>() {
                                 }.getType();
                                 String QueryResultString2 = StringInfo.result;
                                 Logger.v("这他妈的是下载列表>>"+QueryResultString2, 3);
                                 // The body is parsed as a JSON array of DownMp3. Gson returns
                                 // null for an empty body, and then no task starts.
                                 voiceItemBeans2 = gson.fromJson(StringInfo.result, ListType);                
                                 if (voiceItemBeans2 != null) {
                                     // The task gets or creates this row's Downloader2 off the UI
                                     // thread, then sizes the bar and starts the download.
                                     downloadTask = new DownloadTask2(position,listUrl);
                                     downloadTask.execute(voiceItemBeans2);
                                             }
                                     }
                             });
                        }else{
                              number = number - 1;
                              ToastUtil.showLongToast(context, "只能同时下载1个");
                        }
                    }else if(!TextUtils.isEmpty(item.is_complete)){
                        String price = Keeper.getString(context, "price", "downloadFile");
                        // Records are built by appending "|"+id, so "|12|15" splits to ["", "12",
                        // "15"]; split keeps the leading empty element and drops only trailing
                        // ones.
                        String[] pricess = price.split("[|]");
                        // Any is_complete value other than "0" lets the download go ahead without
                        // checking the record.
                        if(!item.is_complete.equals("0")){
                            if(number<3){
                                RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
                                
                                TextView tv_percent = (TextView) rl.findViewById(R.id.tv_percent);
                                Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                                Button pauseDownloads = (Button) rl.findViewById(R.id.btn_pause);
                                ProgressBar downloadbar = (ProgressBar) rl.findViewById(R.id.downloadbar);
                                voiceBeans.get(position).isPause =true;
                                startDownloads.setVisibility(View.GONE);
                                pauseDownloads.setVisibility(View.VISIBLE);
                                
                                 /**
                                 * 开始下载进度条
                                 */
                                  tv_percent.setVisibility(View.VISIBLE);//进度展示
                                  tv_percent.setText("1%");
                                  downloadbar.setVisibility(View.VISIBLE);
                                  if(downloadbar.getProgress()==downloadbar.getMax()){//重新下载进度为0
                                      downloadbar.setProgress(0);
                                    }
                                  
                                if(ProgressBars.get(position+"")==null){
                                      ProgressBars.put(position+"", downloadbar);
                                }
                                  /**
                                  * 获取文件列表 url
                                  */
                                 
                                 final String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id="+voiceBeans.get(position).id;
                                 /**
                                  * 开始下载每个文件
                                  */
                                 
                                 HttpUtils httpUtils = new HttpUtils();
                                 httpUtils.send(HttpRequest.HttpMethod.GET, listUrl,new RequestCallBack<String>() {
                                     
                                   @Override
                                   public void onFailure(HttpException arg0, String arg1) {
                                       fileListFailed(position, pauseDownloads, startDownloads);
                                   }
             
                                   @Override
                                   public void onSuccess(ResponseInfo<String> StringInfo) {
                                     gson = new Gson();
                             
                                     final Type ListType = new TypeToken<List<DownMp3>>() {
                                     }.getType();
                                     String QueryResultString2 = StringInfo.result;
                                     Logger.v("这他妈的是下载列表>>"+QueryResultString2, 3);
                                     voiceItemBeans2 = gson.fromJson(StringInfo.result, ListType);                
                                     if (voiceItemBeans2 != null) {
                                         downloadTask = new DownloadTask2(position,listUrl);
                                         downloadTask.execute(voiceItemBeans2);
                                                 }
                                         }
                                 });
                            }else{
                                number = number - 1;
                                ToastUtil.showLongToast(context, "只能同时下载1个");
                            }
                        }else if(pricess.length<3){
                            if(number<3){
                                RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
                                
                                TextView tv_percent = (TextView) rl.findViewById(R.id.tv_percent);
                                Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                                Button pauseDownloads = (Button) rl.findViewById(R.id.btn_pause);
                                ProgressBar downloadbar = (ProgressBar) rl.findViewById(R.id.downloadbar);
                                voiceBeans.get(position).isPause =true;
                                startDownloads.setVisibility(View.GONE);
                                pauseDownloads.setVisibility(View.VISIBLE);
                                
                                 /**
                                 * 开始下载进度条
                                 */
                                  tv_percent.setVisibility(View.VISIBLE);//进度展示
                                  tv_percent.setText("1%");
                                  downloadbar.setVisibility(View.VISIBLE);
                                  if(downloadbar.getProgress()==downloadbar.getMax()){//重新下载进度为0
                                      downloadbar.setProgress(0);
                                    }
                                  
                                if(ProgressBars.get(position+"")==null){
                                      ProgressBars.put(position+"", downloadbar);
                                }
                                  /**
                                  * 获取文件列表 url
                                  */
                                 
                                 final String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id="+voiceBeans.get(position).id;
                                 /**
                                  * 开始下载每个文件
                                  */
                                 
                                 HttpUtils httpUtils = new HttpUtils();
                                 httpUtils.send(HttpRequest.HttpMethod.GET, listUrl,new RequestCallBack<String>() {
                                     
                                   @Override
                                   public void onFailure(HttpException arg0, String arg1) {
                                       fileListFailed(position, pauseDownloads, startDownloads);
                                   }
             
                                   @Override
                                   public void onSuccess(ResponseInfo<String> StringInfo) {
                                     gson = new Gson();
                             
                                     final Type ListType = new TypeToken<List<DownMp3>>() {
                                     }.getType();
                                     String QueryResultString2 = StringInfo.result;
                                     Logger.v("这他妈的是下载列表>>"+QueryResultString2, 3);
                                     voiceItemBeans2 = gson.fromJson(StringInfo.result, ListType);                
                                     if (voiceItemBeans2 != null) {
                                         downloadTask = new DownloadTask2(position,listUrl);
                                         downloadTask.execute(voiceItemBeans2);
                                                 }
                                         }
                                 });
                            }else{
                                number = number - 1;
                                ToastUtil.showLongToast(context, "只能同时下载2个");
                            }
                        }else{
                            // The payment path releases the slot at once, because no download
                            // starts here.
                            number = number - 1;
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            // The upgrade button opens PayActivity with price "20" and is_upgrade
                            // "1"; the other button opens it with price "3" and is_upgrade "0".
                            // Both pass the session id and the entry id.
                            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context,PayActivity.class);
                                    intent.putExtra("session_id", session_id);
                                    intent.putExtra("price", "20");
                                    intent.putExtra("is_upgrade", "1");
                                    intent.putExtra("scenic_id", item.id.toString());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(context,PayActivity.class);
                                        intent.putExtra("price", "3");
                                        intent.putExtra("session_id", session_id);
                                        intent.putExtra("is_upgrade", "0");
                                        intent.putExtra("scenic_id", item.id.toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                });
                            builder.creates().show();
                        }
                    }else if(item.is_complete==null){
                        number = number - 1;
                        View viewy = View.inflate(context, R.layout.dialog_text, null);
                        final TextView text = (TextView) viewy.findViewById(R.id.text);
                        text.setText("需要先登录才能进行下载！！");
                        dialog = new MyDialog(context, "提示", viewy, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    // The counter is untouched here, since the increment sits inside the login
                    // check.
                    View viewy = View.inflate(context, R.layout.dialog_text, null);
                    final TextView text = (TextView) viewy.findViewById(R.id.text);
                    text.setText("需要先登录才能进行下载！！");
                    dialog = new MyDialog(context, "提示", viewy, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Pause stops the row's downloader, returns the row to start, and drops its id from the
        // finished-download record.
        holder.pauseDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//结束下载
                
                // Only 2 is stepped back, so a counter already at 1 is never driven below idle.
                if(number==2){
                    number = number - 1;
                }
                
                // A row can be paused only after DownloadTask2 has registered its Downloader2;
                // before that, a tap just shows a please-wait toast.
                if (downloaders.get(position + "") != null) {
                    downloaders.get(position + "").pause();
                    RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
                    Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                    Button pauseDownloads = (Button) rl.findViewById(R.id.btn_pause);
                    // isPause false makes a rebind show the start button again.
                    voiceBeans.get(position).isPause =false;
                    pauseDownloads.setVisibility(View.GONE);
                    startDownloads.setVisibility(View.VISIBLE);
                    /**
                     * 删除shuju
                     */
                    String download = Keeper.getString(context, "name", "downloadFile");
                    String id = voiceBeans.get(position).id;
                    // Removes "|"+id only when it is followed by '|' or the end of the string.
                    // With id 12, "|12|123" becomes "|123", and "|123" alone is left unchanged.
                    // Pattern.quote makes any regex characters in the id match literally.
                    download = download.replaceAll("\\|"+Pattern.quote(id)+"(?=\\||$)", "");
                    Keeper.putString(context, "name", download, "downloadFile");
                    // cancel(true) goes to the most recently started DownloadTask2; the
                    // Downloader2 itself was already paused above.
                    downloadTask.cancel(true);
                } else {
                    ToastUtil.showShortToast(context, "正在准备下载，请稍候！");
                }
            }
        });

        // Delete asks for confirmation, then removes the row's files in the background and resets
        // the row to start.
        holder.deleteDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(number==2){
                    number = number - 1;
                }
                RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
                final Button DeleteDownloads = (Button) rl.findViewById(R.id.btn_delete);
                final Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                View viewy = View.inflate(context, R.layout.dialog_text, null);
                final TextView text = (TextView) viewy.findViewById(R.id.text);
                text.setText("是否删除" + voiceBeans.get(position).name + "的数据？");
                final ProgressBar downloadbar = (ProgressBar) rl.findViewById(R.id.downloadbar);

                 // Registering the bar lets mHandler find this row when the deletion reports back
                 // with what 2.
                 if(DownLoadAdapter2.this.ProgressBars.get(position+"")==null){
                    ProgressBars.put(position+"", downloadbar);
                 }
                
                dialog = new MyDialog(context, "提示", viewy, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs on the application's thread pool. A downloader from this
                        // session deletes its own files. Otherwise the file list is fetched again
                        // and a new Downloader2 is built just to call deleteAll, sharing mHandler
                        // so the completion still arrives as what 2.
                        JaltarexApplication.threadPoolManager.addTask(new Runnable() {
                            @Override
                            public void run() {
                                
                                if (downloaders.get(position + "") != null) {
                                    downloaders.get(position +"").deleteAll();
                                    Log.e("LLLLLL", "删除了");
                                    
                                } else {
                                    // 本次没有下载过（重新进入页面后），先取文件列表再删除
                                    HttpUtils httpUtils = new HttpUtils();
                                    final String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id="+voiceBeans.get(position).id;
                                    httpUtils.send(HttpRequest.HttpMethod.GET, listUrl, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            // 文件没删成：记录和按钮恢复
                                            Keeper.putString(context, "name", Keeper.getString(context, "name", "downloadFile") + "|" + voiceBeans.get(position).id, "downloadFile");
                                            DeleteDownloads.setVisibility(View.VISIBLE);
                                            startDownloads.setVisibility(View.GONE);
                                            ToastUtil.showShortToast(context, "删除失败");
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> StringInfo) {
                                            // Parsed the same way as on the start path; this
                                            // temporary downloader is never put into downloaders.
                                            List<DownMp3> mp3s = new Gson().fromJson(StringInfo.result, new TypeToken<List<DownMp3>>() {
                                            }.getType());
                                            new Downloader2(mp3s, position, listUrl, context, mHandler).deleteAll();
                                        }
                                    });
                                }
                            }
                        });
                        
                        /**
                        * 删除shuju
                        */
                       String download = Keeper.getString(context, "name", "downloadFile");
                       // The record edit and the button flip run right away on the UI thread
                       // without waiting for the background deletion; a failed file-list fetch
                       // puts "|"+id back and shows delete again.
                       Log.e("LLLL", download);
                       String id = voiceBeans.get(position).id;
                       Log.e("LLLL", id);
                       // Same whole-entry removal as in pause: "|"+id goes only when followed by
                       // '|' or the end.
                       download = download.replaceAll("\\|"+Pattern.quote(id)+"(?=\\||$)", "");
                       Log.e("LLLL", download);
                       Keeper.putString(context, "name", download, "downloadFile");
                       
                       
                        // The row shows start immediately, even before what 2 confirms the
                        // deletion.
                        DeleteDownloads.setVisibility(View.GONE);
                        startDownloads.setVisibility(View.VISIBLE);

                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * 文件列表没取到：这一行回到可下载，让出下载名额
     */
    private void fileListFailed(int position, Button pauseDownloads, Button startDownloads) {
        // Only 2 is stepped back, so a counter already at 1 stays at idle.
        if(number==2){
            number = number - 1;
        }
        voiceBeans.get(position).isPause =false;
        pauseDownloads.setVisibility(View.GONE);
        startDownloads.setVisibility(View.VISIBLE);
        ToastUtil.showShortToast(context, "获取文件列表失败");
    }

    /**
     * 显示进度 
     * 
     * @param loadInfo
     *            当前下载信息
     */
    private void showProgress(LoadInfo loadInfo,int position) {
        // The bar must already be registered for this position. Max becomes the total file size
        // and progress the amount already complete, so a resumed download starts partly filled,
        // and later what-1 chunks add to it.
        ProgressBar bar = ProgressBars.get(position+"");
        bar.setMax(loadInfo.getFileSize());
        bar.setProgress(loadInfo.getComplete());
    }

    /**
     * Runs once per start. The background step looks up or creates the row's Downloader2 and reads
     * its LoadInfo; the UI-thread step sizes the bar and calls download.
     */
    class DownloadTask2 extends AsyncTask<List<DownMp3>, String, LoadInfo> {

        Downloader2 downloader = null;
        String listUrl = null;
        /**
         * Overwritten by the constructor; it keys the downloaders and ProgressBars lookups.
         */
        int position = -1;
        public DownloadTask2(int  position ,String listUrl ) {

            this.listUrl = listUrl;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LoadInfo doInBackground(List<DownMp3>... arg0) {
            List<DownMp3> voicelist = arg0[0];
            ExLog.l("执行的方法是>>"+ExLog.getCurrentMethodName());
            // A Downloader2 left from an earlier start of this row is reused, so a paused download
            // resumes with the same object and the newly passed voicelist is ignored.
            downloader = downloaders.get(position + "");
            if (downloader == null) {
                downloader = new Downloader2(voicelist, position, listUrl,context,mHandler);
                downloaders.put(position+"", downloader);
            }
            // 正在下载时不再重复启动
            if (downloader.isdownloading()) {
                // Returning null makes onPostExecute skip both the bar update and a second
                // download call.
                return null;
            }
            return downloader.getDownloaderInfors();
        }

        @Override
        protected void onPostExecute(LoadInfo loadInfo) {
            // loadInfo is null only when the downloader was already running.
            if (loadInfo != null) {
                ExLog.l("执行的方法是>>"+ExLog.getCurrentMethodName());
                showProgress(loadInfo,position);
                downloader.download();
            }
        }
    }

    

    /**
     * Handles downloader messages on the thread whose Looper created the adapter. arg1 is a byte
     * count and arg2 the row position; what 1 reports progress and what 2 a finished deletion. A
     * message for a position with no registered bar is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            int length = msg.arg1;
            int position = msg.arg2;
            
             ProgressBar downloadbar = ProgressBars.get(position+"");
             if(downloadbar!=null){
                // The bar's parent is the row layout, so the row's label and buttons are found
                // from it.
                RelativeLayout rl = (RelativeLayout) downloadbar.getParent();
                TextView tv_percent = (TextView) rl.findViewById(R.id.tv_percent);
                final Button startDownloads = (Button) rl.findViewById(R.id.btn_start);
                Button pauseDownloads = (Button) rl.findViewById(R.id.btn_pause);
                Button DeleteDownloads = (Button) rl.findViewById(R.id.btn_delete);
                ProgressBar  downloadprogressbar = (ProgressBar) rl.findViewById(R.id.downloadbar);
                switch (msg.what) {
                case 1:
                    // Progress grows by the chunk size, and the percent is progress over max, e.g.
                    // 250 of 1000 gives 25%. The float casts keep the ratio from truncating to 0
                    // before the multiply.
                    downloadbar.incrementProgressBy(length);
                    int progress = (int) (((float) downloadbar.getProgress() / (float) downloadbar.getMax()) * 100);
                    tv_percent.setText(progress + "%");
                    // Completion is detected by exact equality, so the chunks must add up exactly
                    // to the size that showProgress set as max.
                    if (downloadbar.getProgress() == downloadbar.getMax()) { // 下载完成
                        pauseDownloads.setVisibility(View.GONE);
                        startDownloads.setVisibility(View.GONE);
                        downloadbar.setVisibility(View.GONE);
                        tv_percent.setVisibility(View.GONE);
                        downloadprogressbar.setVisibility(View.GONE);
                        DeleteDownloads.setVisibility(View.VISIBLE);
                        voiceBeans.get(position).isDownloaded = true;
                        // The finished downloader is paused, isDownloaded makes rebinds show only
                        // delete, and the counter returns to idle so another row can start.
                        downloaders.get(position+"").pause();
                       DownLoadAdapter2.this.number =1;
                        String sign = Keeper.getString(context,"name", "downloadFile");
                        Boolean flag = false;
                        String Filename = voiceBeans.get(position).id;
                        // Splitting on '|' and comparing whole parts finds the id only as a
                        // complete entry, so 12 does not match inside 123.
                        String[] sourceStrArray = sign.split("[|]");
                        for (int i = 0; i < sourceStrArray.length; i++) {
                            if(Filename.equals(sourceStrArray[i])){
                                flag = true;
                                break;
                            }
                        }
                        if(!flag){
                            sign.replaceAll(Filename+"|","");
                            // A new id is appended as "|"+id. For a paid entry, the "price" key
                            // gets the same "name" string plus the id, which is the record that
                            // the start path counts.
                            Keeper.putString(context,"name", sign+"|"+Filename, "downloadFile");
                            if (!voiceBeans.get(position).price.equals("0")) {
                                String id = voiceBeans.get(position).id;
                               Keeper.putString(context, "price", sign+"|"+id, "downloadFile");
                            }
                        }
                    }
                    break;
                case 2:
                    // Clearing both flags makes a rebind show start, and removing the downloader
                    // means the next start builds a fresh one from a newly fetched list.
                    voiceBeans.get(position).isDownloaded = false;
                    voiceBeans.get(position).isPause = false;
                    ToastUtil.showLongToast(context, "删除文件成功！");
                    Log.e("LLLL", "删除文件成功！");
                    startDownloads.setVisibility(View.VISIBLE);
                    DeleteDownloads.setVisibility(View.GONE);
                    downloaders.remove(position + "");
                    break;
                }
                
            }
            
        };
    };
    
    
    private OnClickListener click;
    

    public OnClickListener getClick() {
        return click;
    }

    public void setClick(OnClickListener click) {
        this.click = click;
    }


    /**
     * 通过Url获得文件名
     * 
     * @param url
     * @return
     */
    private String getName(String url) {
        // Returns the text after the last '=', e.g. "...&id=42" gives "42". A string with no '='
        // comes back whole, because lastIndexOf gives -1 and substring starts at 0.
        return url.substring(url.lastIndexOf('=') + 1);
    }
    
    /** 序列化对象 */
    public static String SceneList2String(List SceneList) throws IOException {
        // Java-serializes the list and Base64-encodes the bytes with DEFAULT flags, which insert
        // line breaks. Every element must be Serializable, or writeObject throws
        // NotSerializableException.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(SceneList);
        String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return SceneListString;
    }

    /** 反序列化对象 */
    public static List String2SceneList(String SceneListString) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        // Reverses SceneList2String. Corrupt stream data raises StreamCorruptedException or
        // another IOException, and a class that cannot be found at read time raises
        // ClassNotFoundException.
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        List SceneList = (List) objectInputStream.readObject();
        objectInputStream.close();
        return SceneList;
    }

    private void xizai(){
    }

   /**
    * Caches a row's child views on the row's tag; getView fills it once per inflated row and reads
    * it back on reuse.
    */
   public class ViewHolder {
        public TextView tv_name, tv_desc ,tv_percent;
        public ImageView iv_pic,iv_price;
        public Button startDownload, pauseDownload, deleteDownload;
        public ProgressBar downloadbar;
        public LinearLayout ll_download;
    }

}
