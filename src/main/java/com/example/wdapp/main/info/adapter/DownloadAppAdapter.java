/*
 * Binds a list of DownloadManagerBean entries to rows that show each app's icon, name, download
 * progress and status label, and drives the matching DownloadTask in the shared DownloadManager.
 * Each row is tied to its task by the id String.valueOf(url.hashCode()). onBindViewHolder looks
 * that task up or creates and adds it, attaches row callbacks through responseUIListener, and
 * paints any saved state through ChooseStatus. Tapping the status area pauses, resumes, re-adds or
 * cancels the task by its status code, and task callbacks repaint the row; on finish they drop the
 * entry and launch the APK installer. A selection mode switched by UpdateImg tracks chosen rows in
 * selectedPositions, reports through isUpdateDeleteState whether any are chosen, and delete()
 * removes the chosen entries with their tasks.
 */
package com.example.wdapp.main.info.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wdapp.R;
import com.example.wdapp.main.info.bean.DownloadManagerBean;
import com.example.wdapp.main.info.fragment.DownloadFragment;
import com.example.wdapp.util.config.SystemParams;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * appList is kept by reference, so every remove done here also changes the list the caller passed
 * in.
 */
public class DownloadAppAdapter extends RecyclerView.Adapter<DownloadAppAdapter.ViewHodler> {

    /**
     * Must be set through setIsUpdateDeleteState before a row is tapped in selection mode, because
     * the row click handler calls it with no null check.
     */
    private isUpdateDeleteState isUpdateDeleteState;
    private List<DownloadManagerBean> appList;
    private Context context;
    private LayoutInflater inflater;
    private DownloadManager mDownloadManager;
    private DownloadFragment downloadFragment = null;
    /**
     * Overwritten on every bind with the task of the row being bound, so it only ever holds the
     * most recently bound row's task; the click handlers fetch their task again by url hash
     * instead of reading it.
     */
    private DownloadTask itemTask;
    /**
     * Selection-mode flag read at bind time to show or hide each select image, and at click time
     * to decide whether a row tap toggles selection.
     */
    private boolean isVisible = false;
    /**
     * Keys are adapter positions of selected rows, each stored as its own value; only the key set
     * and the size are read, to decide what deleteState reports.
     */
    Map<Integer, Integer> selectedPositions = new ConcurrentHashMap<>();
    Map<String, String> packMap = new HashMap<>();

    /**
     * The DownloadManager is a singleton, so every row and every adapter built here work on the
     * same set of tasks.
     */
    public DownloadAppAdapter(Context mContext, List<DownloadManagerBean> mAppList, DownloadFragment mDownloadFragment) {
        this.context = mContext;
        this.appList = mAppList;
        this.downloadFragment = mDownloadFragment;
        mDownloadManager = DownloadManager.getInstance();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setIsUpdateDeleteState(isUpdateDeleteState isUpdateDeleteState) {
        this.isUpdateDeleteState = isUpdateDeleteState;
    }

    /**
     * Rebinds every row so each select image is shown or hidden; the select flags already stored
     * on the beans are left unchanged.
     */
    public void UpdateImg(boolean visible) {
        this.isVisible = visible;
        notifyDataSetChanged();

    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHodler holder, final int position) {
        final DownloadManagerBean entity = appList.get(position);
        holder.titleView.setText(entity.getAppName());
        Glide.with(context).load(appList.get(position).getImg_url()).into(holder.appImage);

        //下载地址为空的处理。
        if (TextUtils.isEmpty(entity.getUrl())) {
            // The empty url is replaced inside the bean itself with a text built from the
            // position, so the tag and the task id below still get a string that differs per row;
            // at position 3 it becomes "the item of 3 is empty url...".
            entity.setUrl("the item of " + holder.getAdapterPosition() + " is empty url...");
        }
        if (isVisible) {
            holder.mImgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mImgSelect.setVisibility(View.GONE);
        }

        //为了在响应监听的时候，可以分辨来自哪一个下载任务，因此设置holder item的标记为url。

        holder.itemView.setTag(entity.getUrl());

        //获取下载信息，有可能为空，比如没有下载过，或者已经下载成功的时候，就会被移除掉。
        String taskId = String.valueOf(entity.getUrl().hashCode());
        // The id is the decimal text of url.hashCode(), the same key the click handlers, the
        // delete button and delete() use, so all of them reach one task per url.
        itemTask = mDownloadManager.getTask(taskId);
        // With no task in the manager, one is built from the bean's name, url and image url and
        // registered through addTask, so a bound row always has a task the click handler can find.
        if (itemTask == null) {
            //没有下载过或者已经下载成功的，创建下载初始状态的条目。
            itemTask = new DownloadTask(new TaskEntity.Builder()
                    .fileName(entity.getAppName())
                    .url(entity.getUrl())
                    .img_url(entity.getImg_url())
                    .build());

            //响应状态回调监听
            responseUIListener(itemTask, holder, position);

            Log.w("Wechat", "itemtask new----------------" + position);
            //mDownloadManager添加下载任务
            mDownloadManager.addTask(itemTask);

        } else {
            //获取下载实体
            TaskEntity taskEntity = itemTask.getTaskEntity();
            // Only this branch paints a saved state; a freshly created task keeps whatever the row
            // views already show.
            int status = taskEntity.getTaskStatus();

            //响应状态回调监听
            responseUIListener(itemTask, holder, position);

            Log.w("Wechat", "itemtask----------------" + position);

            // The percent arrives as a whole-number string such as "42", which ChooseStatus turns
            // back into an int with Integer.parseInt.
            String progress = getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize());
            //根据状态分别进行处理
            ChooseStatus(holder, taskEntity, status, progress);

        }

        // Works only in selection mode: the tap flips the bean's select flag, swaps the image to
        // R.mipmap.yxz when selecting or R.mipmap.wxz when unselecting, and keeps
        // selectedPositions in step with the flag.
        holder.mLlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVisible) {
                    DownloadManagerBean appBean = appList.get(position);
                    if (appBean.isSelect()) {
                        holder.mImgSelect.setImageResource(R.mipmap.wxz);
                        appBean.setSelect(false);

                        if (selectedPositions.containsKey(position)) {
                            selectedPositions.remove(position);
                        }
                    } else {
                        if (!selectedPositions.containsKey(position)) {
                            selectedPositions.put(position, position);
                        }
                        holder.mImgSelect.setImageResource(R.mipmap.yxz);
                        appBean.setSelect(true);
                    }

                    // The first selection makes deleteState(true) and removing the last one makes
                    // deleteState(false); the full rebind afterwards makes every row pick up the
                    // current state.
                    if (selectedPositions.size() > 0) {

                        isUpdateDeleteState.deleteState(true);
                    } else {

                        isUpdateDeleteState.deleteState(false);
                    }
                    DownloadAppAdapter.this.notifyDataSetChanged();
                }
            }
        });


        // The task is fetched again by url hash here rather than read from the itemTask field,
        // because that field holds the task of whichever row was bound last.
        holder.mLlXz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = entity.getUrl();
                String taskId = String.valueOf(url.hashCode());
                // 通过taskID获取下载任务
                DownloadTask itemTask = mDownloadManager.getTask(taskId);

                // If the manager no longer holds a task for this url, one is rebuilt from the bean
                // and added, just as onBindViewHolder does.
                if (itemTask == null) {
                    //创建下载任务
                    itemTask = new DownloadTask(new TaskEntity.Builder().fileName(entity.getAppName()).url(entity.getUrl())
                            .img_url(entity.getImg_url())
                            .build());

                    //添加响应监听到下载任务中。
                    responseUIListener(itemTask, holder, position);

                    //添加下载任务到mDownloadManager中进行管理。
                    mDownloadManager.addTask(itemTask);

                } else {

                    //添加响应监听到下载任务中
                    responseUIListener(itemTask, holder, position);
                    // 获取当前下载任务的状态。
                    TaskEntity taskEntity = itemTask.getTaskEntity();
                    int status = taskEntity.getTaskStatus();

                    // Actions follow the labels ChooseStatus shows: rows labelled 等待中, 连接中 or 暂停
                    // (1, 2, 3) get paused, 继续 (5) is resumed, 重试 (6, 7) and 0 are added again,
                    // and 8 cancels the task and drops the row.
                    switch (status) {
                        case 0:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case 1:
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case 2:
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case 3:
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case 5:
                            mDownloadManager.resumeTask(itemTask);
                            break;
                        case 6:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case 7:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case 8:
                            mDownloadManager.cancelTask(itemTask);
                            // The row is removed at the position captured at bind time, and the
                            // full rebind afterwards gives every remaining row's listeners its new
                            // position.
                            appList.remove(position);
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Cancels the task found under this row's url hash, then removes the bean and rebinds
        // every row.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!String.valueOf(appList.get(position).getUrl().hashCode()).isEmpty()) {
                    mDownloadManager.cancelTask(
                            mDownloadManager.getTask(
                                    String.valueOf(appList.get(position).getUrl().hashCode())));
                }
                appList.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Paints a row from a task status already saved in the manager, used on rebind; the callbacks
     * in responseUIListener update the same views while the task runs. progress has to be an
     * integer string, as getPercent returns, since each case passes it through Integer.parseInt.
     */
    public void ChooseStatus(ViewHodler holder, TaskEntity taskEntity, int status, String progress) {

        switch (status) {
            case 0:
                // For status 0 the label comes from the manager: 完成 when isFinishTask is true,
                // else 继续 when isPauseTask is true, else 下载.
                boolean isPause = mDownloadManager.isPauseTask(taskEntity.getTaskId());
                boolean isFinish = mDownloadManager.isFinishTask(taskEntity.getTaskId());

                holder.mTvStatu.setText(isFinish ? "完成" : (isPause ? "继续" : "下载"));
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.mIvStatu.setImageResource(R.mipmap.xz);
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.downloadButton.setState(0);
                // Sizes go through getMegabytes, so 5242880 of 10485760 bytes reads "5.0/10.0MB".
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            case 1: //等待中
                holder.mTvStatu.setText("等待中");
                holder.mIvStatu.setImageResource(R.mipmap.xz);
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.downloadButton.setState(1);
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            case 2:    //连接中
                holder.mTvStatu.setText("连接中");
                // Cases 2, 3 and 5 set the bar to bg_progressbar2, while onStart switches it to
                // bg_progressbar.
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progressbar2));
                holder.mIvStatu.setImageResource(R.mipmap.xz);
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.downloadButton.setState(1);
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            case 3:  //暂停
                holder.mTvStatu.setText("暂停");
                holder.mIvStatu.setImageResource(R.mipmap.zt);
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progressbar2));
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.downloadButton.setState(1);
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            case 5:         //继续
                holder.mTvStatu.setText("继续");
                holder.mIvStatu.setImageResource(R.mipmap.xz);
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progressbar2));
                holder.downloadButton.setState(1);
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            case 6://出错，重试
                // Both error statuses reuse the case-2 painting, then overwrite only the label
                // with 重试.
                ChooseStatus(holder, taskEntity, 2, progress);
                holder.mTvStatu.setText("重试");
                break;
            case 7://出错，重试
                ChooseStatus(holder, taskEntity, 2, progress);
                holder.mTvStatu.setText("重试");
                break;
            case 8:
                // Status 8 leaves mTvStatu and mIvStatu as they are and labels the button 删除,
                // which fits the click handler that cancels and removes the row for this status.
                holder.downloadButton.setCurrentText("删除");
                holder.downloadButton.setProgress(Integer.parseInt(progress));
                holder.downloadButton.setState(1);
                holder.progressBar.setProgress(Integer.parseInt(progress));
                holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                break;
            default:
                break;
        }
    }

    /**
     * Walks from the end so each removal leaves the indexes still to be visited unchanged; with
     * beans selected at 1 and 3, index 3 goes first and index 1 still points at the same bean.
     * Each selected bean's task is cancelled by url hash before the bean is removed.
     */
    public void delete() {
        for (int key = appList.size() - 1; key >= 0; key--) {
            if (appList.get(key).isSelect()) {
                mDownloadManager.cancelTask(mDownloadManager.getTask(String.valueOf(appList.get(key).getUrl().hashCode())));
                appList.remove(key);
            }
        }
        // Cleared in one step because the stored positions no longer match the shortened list.
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * 对某一个下载任务的多个状态的监听，比如下载进度、下载成功、下载失败等。
     *
     * @param itemTask 某一个下载任务
     */
    private void responseUIListener(@NonNull DownloadTask itemTask, final ViewHodler holder, final int position) {

        // Each callback checks the holder's tag against this entity's url before touching any
        // view, so a task whose holder has since been rebound to another row leaves that row
        // alone.
        final TaskEntity taskEntity = itemTask.getTaskEntity();
        itemTask.setListener(new DownloadTaskListener() {

            @Override
            public void onQueue(DownloadTask downloadTask) {
                // 任务加入等待队列
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.downloadButton.setText(R.string.queue);
                    holder.mIvStatu.setImageResource(R.mipmap.xz);
                    holder.mTvStatu.setText("等待中");
                    holder.downloadButton.setCurrentText("等待中");
                }

            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    //连接中
                    holder.downloadButton.setText(R.string.connecting);
                    holder.mIvStatu.setImageResource(R.mipmap.xz);
                    holder.mTvStatu.setText("连接中");
                    holder.downloadButton.setCurrentText("连接中");
                }
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    //下载中
                    holder.downloadButton.setCurrentText("暂停");
                    holder.mIvStatu.setImageResource(R.mipmap.zt);
                    holder.mTvStatu.setText("暂停");
                    holder.downloadButton.setState(1);

                    // The percent is recomputed from the entity for both the button and the bar,
                    // and the bar is set once more after its drawable is swapped to
                    // bg_progressbar.
                    holder.downloadButton.setProgress(Integer.parseInt(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize())));
                    holder.progressBar.setProgress(Integer.parseInt(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize())));
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progressbar));
                    holder.progressBar.setProgress(Integer.parseInt(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize())));
                    holder.progressView.setText(getMegabytes(taskEntity.getCompletedSize()) + "/" + getMegabytes(taskEntity.getTotalSize()) + "MB");
                }

            }

            @Override
            public void onPause(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    //暂停中
                    holder.downloadButton.setText(R.string.resume);
                    holder.mIvStatu.setImageResource(R.mipmap.xz);
                    holder.mTvStatu.setText("继续");
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progressbar2));
                    holder.downloadButton.setCurrentText("继续");
                }
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {

                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {

                    // The finished task goes through cancelTask, the same call the delete paths
                    // use, before its row is dropped.
                    mDownloadManager.cancelTask(itemTask);

                    for (int i = 0; i < appList.size(); i++) {
                        Log.w("Wechat", "applist:----" + appList.get(i).getAppName());
                    }
                    Log.w("Wechat", "position:----" + position);
                    Log.w("Wechat", "appName:----" + appList.get(position).getAppName());

                    // With one entry left it always removes index 0; otherwise it removes the
                    // position captured when the listener was attached.
                    if (appList.size() == 1) {

                        appList.remove(0);
                    } else {
                        appList.remove(position);
                    }
                    notifyDataSetChanged();
                    //下载完成，进行APK的安装相关操作。
                    installApk(taskEntity.getFilePath() + taskEntity.getFileName());
                    Log.w("Wechat", "-----------------------------------------------");

                }
            }

            @Override
            public void onError(DownloadTask downloadTask, int codeError) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    //下载失败，提示用户重试
                    holder.downloadButton.setText(R.string.retry);
                    // Code 7 shows the storage_error toast and code 6 the request_error toast; any
                    // other code only sets the retry text.
                    switch (codeError) {
                        case 7:
                            Toast.makeText(context, R.string.storage_error, Toast.LENGTH_SHORT).show();
                            break;

                        case 6:
                            Toast.makeText(context, R.string.request_error, Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;

                    }
                }


            }

        });

    }

    /**
     * 对指定的APK文件路径，进行安装，弹出安装程序页面。
     *
     * @param fileName              安装文件的路径。
     */
    private void installApk(String fileName) {

        SystemParams.getInstance().setBoolean("isPosition", false);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){ //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri =
                    FileProvider.getUriForFile(context, "com.example.wdapp.fileprovider", new File(fileName)); //通过FileProvider创建一个content类型的Uri
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            // Below API 24 a file Uri is passed directly, and FLAG_ACTIVITY_NEW_TASK lets
            // startActivity launch from a context that is not an Activity.
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Looks up every row view once when the holder is created; onBindViewHolder, ChooseStatus and
     * the task callbacks all write into these fields.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ProgressBar progressBar;
        private TextView progressView;
        DownloadProgressButton downloadButton;
        ImageView appImage;
        Button delete;
        private TextView mTvStatu;
        private ImageView mIvStatu;
        private LinearLayout mLlXz;
        ImageView mImgSelect;
        private LinearLayout mLlAll;

        public ViewHodler(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.list_item_title);
            progressBar = itemView.findViewById(R.id.list_item_progress_bar);
            progressView = itemView.findViewById(R.id.list_item_progress_text);
            mLlXz = itemView.findViewById(R.id.ll_xz);
            downloadButton = itemView.findViewById(R.id.list_item_progress_bar_btn);
            appImage = itemView.findViewById(R.id.app_iamge);
            delete = itemView.findViewById(R.id.delete);
            mTvStatu = itemView.findViewById(R.id.tv_state);
            mIvStatu = itemView.findViewById(R.id.iv_state);
            mImgSelect = itemView.findViewById(R.id.iv_wxz);
            mLlAll = itemView.findViewById(R.id.ll_xiazai);

        }
    }

    /**
     * 计算下载的百分比。
     *
     * @param completedSize 当前下载的大小。
     * @param totalSize     总共的大小。
     * @return 百分比字符串
     */
    private String getPercent(long completedSize, long totalSize) {
        // Rounds with DecimalFormat("0"), so 1 of 3 bytes gives 33.33 and "33", and 2 of 3 gives
        // 66.67 and "67"; a zero or negative total gives "0", so callers' Integer.parseInt always
        // gets a whole number.
        String percent;
        if (totalSize > 0) {
            double v1 = ((double) completedSize / totalSize) * 100;
            DecimalFormat df1 = new DecimalFormat("0");
            percent = df1.format(v1);
        } else {
            percent = "0";
        }
        return percent;
    }

    /**
     * 把字节数换算成MB，保留一位小数。
     */
    private String getMegabytes(long bytes) {
        // Divides by 1048576 and keeps one decimal, so 1572864 bytes gives "1.5" and 0 gives
        // "0.0".
        DecimalFormat myformat = new DecimalFormat("0.0");

        double b = (double) bytes / (1024 * 1024);

        return myformat.format(b);
    }

    /**
     * Host callback reporting whether any row is selected, called after every selection tap in
     * selection mode.
     */
    public interface isUpdateDeleteState {
        void deleteState(boolean b);
    }
}
