/*
 * Shows one camera folder's files as a paged thumbnail grid, with pull-to-refresh, load-more,
 * playback on tap and a multi-select mode for deleting files on the camera. Each page comes from
 * two async steps: the local download database, which supplies the names that get a "downloaded"
 * badge, then the camera's file list for this tab's folder. The fragment and its GridAdapter share
 * one list, so appending pages or removing deleted files changes what the grid shows. The fragment
 * listens for camera TCP events only between onStart and onStop, and reloads when the memory card
 * is inserted or removed.
 */
package tortenia.com.viidure.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.record.nike.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import tortenia.com.CamApplication;
import tortenia.com.database.DatabaseManager;
import tortenia.com.database.entity.DownloadDataEntityModel;
import tortenia.com.viidure.album.playback.PlayBackActivity;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.model.CameraFileModel;
import tortenia.com.viidure.model.CameraFolderModel;
import tortenia.com.viidure.utils.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TabPageFragment extends Fragment implements CameraManager.TcpListener {
    private static String TAG = "czcy-TabPageFragment";

    private int tabPosition;
    private GridView gridView;
    private SmartRefreshLayout refreshLayout;

    private GridAdapter adapter;

    /**
     * pageIndex is 1-based and goes up by one per load-more. pageCount is the page size, so page 1
     * asks for indices 0 to 32.
     */
    int pageIndex = 1;//cur PageIndex
    int pageCount = 33;//cur PageCount
    private String folderName = "";
    /**
     * Full names of files already in the download database, replaced on each refreshData. The
     * adapter checks each cell's file name against it.
     */
    private List<String> downloadedList = new ArrayList<>();//show downloaded marking around thumbnail;

    /**
     * Stores the tab position in the arguments. onCreate reads it back to choose the camera
     * folder.
     */
    public static TabPageFragment newInstance(int position) {
        TabPageFragment fragment = new TabPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabPosition = getArguments().getInt("position");
            // The tab position indexes the camera's configured folder list, and that entry's first
            // value becomes the folder this page requests. Without arguments, folderName stays
            // empty.
            folderName = CameraManager.getCameraConfigFolders().get(tabPosition).first;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_tab_folder_list, container, false);

        gridView = view.findViewById(R.id.gv_files);
        refreshLayout = view.findViewById(R.id.srl_grid);
        return view;
    }

    /**
     * The adapter is given this same instance as its items, so changes made here or through
     * adapter.items show in the grid after notifyDataSetChanged.
     */
    private ArrayList<CameraFileModel> mData = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more only moves the page window forward. The new page is appended to mData,
                // and earlier pages stay.
                pageIndex++;
                refreshData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh drops every loaded page and starts again from page 1. Otherwise the
                // refreshed first page would be appended after the old data.
                mData.clear();
                pageIndex = 1;
                refreshData();
            }
        });

        adapter = new GridAdapter(getActivity(), mData);

        gridView.setAdapter(adapter);
        // Outside select mode a tap opens playback with the file's name, type and this tab's
        // folder. In select mode it toggles the name in the selection and reports the new count to
        // the activity.
        gridView.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (!adapter.showSelect) {//show playback
                Intent intent = new Intent(getActivity(), PlayBackActivity.class);
                intent.putExtra("fileName", mData.get(i).name);
                intent.putExtra("fileType", mData.get(i).type);
                intent.putExtra("folder", folderName);
                getActivity().startActivity(intent);
            } else {
                String name = mData.get(i).name;
                if (adapter.selectedItems.contains(name)) {
                    adapter.selectedItems.remove(name);
                } else {
                    adapter.selectedItems.add(name);
                }
                adapter.notifyDataSetChanged();
                ((AlbumActivity) getActivity()).updateSelectedCount(adapter.selectedItems.size());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first start, and every return to the foreground, reloads from page 1 through the
        // refresh listener. The check skips this while a refresh is already running.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }

        // Registration is paired with unregisterTcp in onStop, so card and connection events only
        // reach a started fragment.
        CameraManager.registerTcp(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        CameraManager.unregisterTcp(this);

    }

    /**
     * Both pull gestures are disabled so neither one clears or appends to the list while items are
     * being picked.
     */
    public void showSelect() {
        adapter.showSelect = true;
        adapter.notifyDataSetChanged();

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Leaves select mode, empties the selection, resets the activity's count (now 0) and turns
     * both gestures back on.
     */
    public void cancelSelect() {
        adapter.showSelect = false;
        adapter.selectedItems.clear();
        ((AlbumActivity) getActivity()).updateSelectedCount(adapter.selectedItems.size());
        adapter.notifyDataSetChanged();

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Does the same steps as cancelSelect.
     */
    public void finishSelect() {
        adapter.showSelect = false;
        adapter.selectedItems.clear();
        ((AlbumActivity) getActivity()).updateSelectedCount(adapter.selectedItems.size());
        adapter.notifyDataSetChanged();

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Sends the selected names to the camera. Select mode is not turned off here, so the caller
     * decides when to leave it.
     */
    public void deleteSelected(CameraManager.CameraCallback callback) {
        CameraManager.deleteFiles(adapter.selectedItems, new CameraManager.CameraCallback() {
            @Override
            public void successed(int cmd) {
                // Camera callbacks are posted to the UI thread before touching the adapter or the
                // caller's callback. Items leave the shared list once the camera has deleted them.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    // Every loaded item whose name matches a selected name is removed. If the
                    // selection is ["a", "c"] and the list is a, b, c, only b stays.
                    adapter.selectedItems.stream().forEach(name -> adapter.items.removeIf(item -> item.name.equals(name)));
                    adapter.selectedItems.clear();
                    adapter.notifyDataSetChanged();
                    callback.successed(cmd);
                });
            }

            @Override
            public void succeedButZero(int cmd) {

            }

            @Override
            public void failed(String str) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    // The selection is cleared on failure as well, and the list keeps its items.
                    adapter.selectedItems.clear();
                    adapter.notifyDataSetChanged();
                    callback.failed(str);
                });
            }
        });
    }

    @Override
    public void onError(String str) {
    }

    @Override
    public void onCameraTFCardBeenUnPlug() {
        // An unplugged card makes the loaded list stale, so a refresh is triggered on the UI
        // thread unless one is already running.
        getActivity().runOnUiThread(() -> {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    public void onCameraTFCardBeenPlug() {
        // A newly inserted card triggers the same reload as an unplug.
        getActivity().runOnUiThread(() -> {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean connectted) {

    }

    @Override
    public void onCameraTFCardFull() {

    }

    /**
     * Runs the two-step load for the current pageIndex: first the download database, then the
     * camera request. Both refresh and load-more end up here.
     */
    void refreshData() {
        DatabaseManager.getAllData(new DatabaseManager.DatabaseCallback() {
            @Override
            public void succeed(List<DownloadDataEntityModel> models) {
                // The badge set is rebuilt from the database before the camera list arrives, so
                // cells of the new page are drawn against current download records.
                downloadedList = models.stream().map(model -> model.fullName).collect(Collectors.toList());
                // The bounds follow from pageIndex and pageCount. With pageIndex 2 and pageCount
                // 33, the request asks for 33 and 65.
                CameraManager.requestCameraFileList(folderName, (pageIndex - 1) * pageCount, (pageIndex * pageCount - 1), new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int cmd) {
                        // The camera list can hold several folders. Only the entry matching this
                        // tab's folder is appended; without one, the spinners still end.
                        if (CameraManager.getCameraFileList().stream().noneMatch(f -> folderName.equals(f.folder)) && getView() != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // Each matching folder entry appends its files and posts one UI update.
                        for (int i = 0; i < CameraManager.getCameraFileList().size(); i++) {
                            String folder = CameraManager.getCameraFileList().get(i).folder;
                            List<CameraFileModel> files = CameraManager.getCameraFileList().get(i).files;
                            if (folder.equals(folderName)) {
                                // Files are appended and never merged, so a page requested twice
                                // would show twice.
                                mData.addAll(files);

                                // The page is already appended to mData even if the activity or
                                // this page's view is gone. Only the UI update is skipped.
                                if (getActivity() == null || getView() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                                    return;
                                }

                                getActivity().runOnUiThread(() -> {
                                    // The empty view depends on everything loaded, not just this
                                    // page. A load-more that returns nothing keeps the grid
                                    // visible.
                                    getView().findViewById(R.id.cl_empty).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                });
                            }
                        }
                    }

                    @Override
                    public void succeedButZero(int cmd) {

                    }

                    @Override
                    public void failed(String str) {
                        // A failed request shows the empty view only when no earlier page is in the
                        // list.
                        if (getActivity() == null || getView() == null) return;
                        getActivity().runOnUiThread(() -> {
                            // This only ends the spinners. pageIndex is not moved back, so a later
                            // load-more asks for the page after the one that failed.
                            getView().findViewById(R.id.cl_empty).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        });
                    }
                });
            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * Binds each CameraFileModel to a grid cell and keeps the select-mode state. showSelect turns
     * the check overlay on, and selectedItems holds the selected file names, not positions.
     */
    class GridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<CameraFileModel> items;
        private ArrayList<String> selectedItems = new ArrayList<>();

        public boolean showSelect = false;

        public GridAdapter(Context context, ArrayList<CameraFileModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, which the fragment changes directly.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New cells are inflated once and their child views kept in a ViewHolder tag. Recycled
            // cells reuse it and skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_file, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView.findViewById(R.id.iv_file_photo);
                viewHolder.tvName = convertView.findViewById(R.id.tv_file_name);
                viewHolder.progressBar = convertView.findViewById(R.id.progressBar);
                viewHolder.tvCameraType = convertView.findViewById(R.id.tv_camera_type);
                viewHolder.tvBeenDownloaded = convertView.findViewById(R.id.tv_been_downloaded);
                viewHolder.cl_select = convertView.findViewById(R.id.cl_select);
                viewHolder.unselect = convertView.findViewById(R.id.view_unselect);
                viewHolder.selected = convertView.findViewById(R.id.iv_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CameraFileModel cameraFileModel = items.get(position);
            String imageUrl = CameraManager.getThumbnailPath(cameraFileModel.name, cameraFileModel.type);
            String[] itemSplitSlash = items.get(position).name.split("/");
            String[] split = cameraFileModel.name.split("/");
            // Both arrays come from the same name, so this takes the last path segment. For
            // "DCIM/clip_F.MP4" the shown name is "clip_F.MP4".
            String fileName = split[itemSplitSlash.length - 1];
            // The text is only set when it changed, so rebinding a cell that shows the same file
            // does not reset it.
            if (!fileName.equals(viewHolder.tvName.getText().toString())) {
                viewHolder.tvName.setText(fileName);
            }
            // The camera tag comes from the file name. With an underscore, the letter before the
            // first dot of the last part is used. Without one, the name is searched for a MOVI
            // marker.
            String[] split2 = fileName.split("_");
            // Recycled cells may have hidden the tag earlier, so it is shown again first and
            // hidden only when no rule matches.
            viewHolder.tvCameraType.setVisibility(View.VISIBLE);
            if (split2.length > 1) {
                // For "clip_F.MP4" the last part "F.MP4" splits into "F" and "MP4", and "F" picks
                // the front label. A last part of just "." splits into nothing and hides the tag.
                String[] split1 = split2[split2.length - 1].split("\\.");
                if (split1.length > 0) {
                    switch (split1[0]) {
                        case "F":
                        case "f":
                            viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_front);
                            break;
                        case "B":
                        case "b":
                            viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_back);
                            break;
                        case "L":
                        case "l":
                            viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_left);
                            break;
                        case "R":
                        case "r":
                            viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_right);
                            break;
                        case "I":
                        case "i":
                            viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_inner);
                            break;
                        default:
                            viewHolder.tvCameraType.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    viewHolder.tvCameraType.setVisibility(View.GONE);
                }
            } else {
                // This branch handles names without an underscore. The markers are checked in
                // order 0 to 5, so "MOVI2.MP4" gets the left label. Only here can the "out" label
                // appear.
                String[] split1 = split2[split2.length - 1].split("_");
                if (split1[split1.length - 1].contains("MOVI0")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_front);
                } else if (split1[split1.length - 1].contains("MOVI1")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_back);
                } else if (split1[split1.length - 1].contains("MOVI2")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_left);
                } else if (split1[split1.length - 1].contains("MOVI3")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_right);
                } else if (split1[split1.length - 1].contains("MOVI4")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_inner);
                } else if (split1[split1.length - 1].contains("MOVI5")) {
                    viewHolder.tvCameraType.setText(R.string.act_folder_files_item_camera_flag_out);
                } else {
                    viewHolder.tvCameraType.setVisibility(View.GONE);
                }
            }
            // The badge matches the file's full name, path included, against the fullName values
            // from the download database.
            viewHolder.tvBeenDownloaded.setVisibility(downloadedList.contains(cameraFileModel.name) ? View.VISIBLE : View.GONE);

            // The thumbnail only loads when the URL differs from the last one this cell asked for.
            // Rebinding the same file keeps the current image and does not show the progress bar
            // again.
            if (!imageUrl.equals(viewHolder.currentUrl)) {
                viewHolder.currentUrl = imageUrl;
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                ViewHolder finalViewHolder1 = viewHolder;

                Glide.with(viewHolder.imageView)
                        .load(imageUrl)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                CamApplication.writeLog(LogEntry.Level.INFO, "GLIDE LOAD URL: ", imageUrl + " RESULT: FAILED");
                                finalViewHolder1.progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on and show the error drawable.
                                // The listener only logs and hides the progress bar.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                CamApplication.writeLog(LogEntry.Level.INFO, "GLIDE LOAD URL: ", imageUrl + " RESULT: SUCCEED");
                                finalViewHolder1.progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide put the loaded drawable into the
                                // ImageView itself.
                                return false;
                            }
                        })
                        .error(R.mipmap.media_error)
                        .into(viewHolder.imageView);

                Log.d(TAG, "Load image: " + imageUrl);
            }

            ViewHolder finalViewHolder2 = viewHolder;
            // The click handlers are set again on every bind so a recycled cell always acts on the
            // file it now shows. They change only this cell's marks, with no notifyDataSetChanged.
            viewHolder.unselect.setOnClickListener(v -> {
                selectedItems.add(cameraFileModel.name);
                v.setVisibility(View.GONE);
                finalViewHolder2.selected.setVisibility(View.VISIBLE);
                ((AlbumActivity) getActivity()).updateSelectedCount(selectedItems.size());
            });
            viewHolder.selected.setOnClickListener(v -> {
                selectedItems.remove(cameraFileModel.name);
                v.setVisibility(View.GONE);
                finalViewHolder2.unselect.setVisibility(View.VISIBLE);
                ((AlbumActivity) getActivity()).updateSelectedCount(selectedItems.size());
            });
            // In select mode the marks are set from selectedItems on every bind, so a recycled
            // cell does not keep the marks of the file it showed before.
            if (showSelect) {
                viewHolder.cl_select.setVisibility(View.VISIBLE);
                if (selectedItems.contains(cameraFileModel.name)) {
                    viewHolder.selected.setVisibility(View.VISIBLE);
                    viewHolder.unselect.setVisibility(View.GONE);
                } else {
                    viewHolder.selected.setVisibility(View.GONE);
                    viewHolder.unselect.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.cl_select.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds one cell's child views plus the URL it last asked Glide for.
         */
        class ViewHolder {
            /**
             * Null until the first load. The check in getView compares against it so a cell only
             * reloads when it shows a different thumbnail.
             */
            String currentUrl;
            ImageView imageView;
            TextView tvName;
            ProgressBar progressBar;
            TextView tvCameraType;
            TextView tvBeenDownloaded;
            ConstraintLayout cl_select;
            View unselect;
            ImageView selected;
        }
    }
}
