/*
 * Shows the video records from the shared CommonValueUtils.videoList in a four-column grid and
 * opens FileVideoViewActivity when one is tapped. initView builds the adapter over mAdapterList,
 * and data2View later refills that list from videoList, stamping each entry with its grid
 * position. On a click, the handler maps the item back to its videoList index and takes the path
 * from getThumbnailFilePath. If that file starts with a "TIME" tag, the handler also reads a
 * creation time from the file's first 33 bytes. It then starts the player with these values as
 * extras. The remaining public methods forward refresh requests to the adapter.
 */
package tortenia.com.geek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.record.nike.R;

import tortenia.com.GPCamDemo.databinding.GpRecordFragmentBinding;
import tortenia.com.GPCamDemo.home.FileVideoViewActivity;
import tortenia.com.geek.app.AppActivity;
import tortenia.com.geek.app.AppFragment;
import tortenia.com.geek.bean.GPRecordDate;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.geek.utils.StringUtils;
import tortenia.com.utils.CommonValueUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
public class GPRecordVideoFragment extends AppFragment<AppActivity> {
    private GpRecordFragmentBinding mBinding;
    private GPRecordAdapter gpRecordAdapter;
    /**
     * The same list instance is handed to the adapter, and data2View refills it in place.
     */
    private final List<MultiItemEntity> mAdapterList = new ArrayList<>();
    private GPRecordDate currentRecordDate;

    public static GPRecordVideoFragment newInstance() {
        return new GPRecordVideoFragment();
    }

    @Override
    protected Object setLayout() {
        mBinding = GpRecordFragmentBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected void initView() {
        gpRecordAdapter = new GPRecordAdapter(mAdapterList);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 4));
        mBinding.recyclerView.setAdapter(gpRecordAdapter);
        gpRecordAdapter.setEmptyView(R.layout.data_empty_view);
        gpRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mAdapterList.size() <= position) return;
            if (mAdapterList.get(position) instanceof RecordHashMap) {
                // 查看列表大视频
                RecordHashMap hashMap = (RecordHashMap) mAdapterList.get(position);

                int index = 0;
                // Searches videoList backwards from the stamped layout position for the first
                // entry with the same file name, and index stays 0 if none matches. Because
                // data2View stamps entries with their videoList index, position 5 normally yields
                // index 5 on the first check. Indices at or past the current list size are
                // skipped.
                int currentPosition = hashMap.getLayoutPosition() < 0 ? 0 : hashMap.getLayoutPosition();
                for (int i = currentPosition; i >= 0; i--) {
                    if (CommonValueUtils.videoList.size() <= i) continue;
                    if (hashMap.getFileName().equals(CommonValueUtils.videoList.get(i).getFileName())) {
                        index = i;
                        break;
                    }
                }

                // filePath stays empty if getThumbnailFilePath throws. A null result instead ends
                // the click before anything is started.
                String filePath = "";
                try {
                    filePath = (String) hashMap.getThumbnailFilePath();
                } catch (Exception e) {
                }
                Intent intent = new Intent(getAttachActivity(), FileVideoViewActivity.class);
                // FileURL carries that path, FileFlag is always 1, and FileIndex is the videoList
                // index found above.
                Bundle bundle = new Bundle();
                bundle.putString("FileURL", filePath);
                bundle.putInt("FileFlag", 1);
                bundle.putInt("FileIndex", index);

                if (filePath == null) return;
                try {
                    File pth = new File(filePath);
                    if (pth.exists() && pth.isFile()) {
                        // Only an existing regular file longer than 33 bytes is opened, and its
                        // first 33 bytes are read into btTag.
                        if ((int) pth.length() > 33) {
                            byte[] btTag = new byte[33];

                            BufferedInputStream file_reader = null;
                            try {
                                file_reader = new BufferedInputStream(new FileInputStream(pth));
                                file_reader.read(btTag, 0, 33);
                                file_reader.close();

                                // "TIME" tag followed by a little-endian 32-bit creation time
                                if ((btTag[25] == 'T') && (btTag[26] == 'I') && (btTag[27] == 'M') && (btTag[28] == 'E')) {
                                    long nCreatinTime = 0;
                                    // Masking with 0xFF stops sign extension of bytes above 0x7F,
                                    // and 0xFFL on the top byte keeps the shifts in long
                                    // arithmetic so the result is never negative. Example: bytes
                                    // 29 to 32 of 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513.
                                    nCreatinTime = ((((((btTag[32] & 0xFFL) << 8) | (btTag[31] & 0xFF)) << 8) | (btTag[30] & 0xFF)) << 8) | (btTag[29] & 0xFF);
                                    // FileTime is added only when the tag matches; otherwise the
                                    // intent goes out without it.
                                    bundle.putLong("FileTime", nCreatinTime);
                                    Log.e(TAG, "Time = " + nCreatinTime);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This line is reached whether or not reading the header succeeded, since every
                // read error is only printed. The activity therefore starts with whatever extras
                // were gathered.
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
    }

    /**
     * Must run after initView, because the adapter is used without a null check. Each videoList
     * entry is stamped in order with the current list size via setLayoutPosition, and the result
     * is added, so grid position i matches videoList index i.
     */
    public void data2View() {
        Log.e(TAG, " video  data2View");
        mAdapterList.clear();
        currentRecordDate = null;
        for (int i = 0; i < CommonValueUtils.videoList.size(); i++) {
            RecordHashMap hashMap = CommonValueUtils.videoList.get(i);
            Log.e(TAG, " video: index: " + i + " --> name: " + hashMap.getFileName() + " --> time: " + StringUtils.getDateTime(hashMap.getFileTime()) + " --> filePos: " + hashMap.getFilePosition());

            mAdapterList.add(hashMap.setLayoutPosition(mAdapterList.size()));
        }
        gpRecordAdapter.notifyDataSetChanged();
    }


    /**
     * 更新列表数据
     */
    public void notifyDataSetChanged() {
        // Does nothing until initView has created the adapter.
        if (null != gpRecordAdapter) gpRecordAdapter.notifyDataSetChanged();
    }

    public void notifyItemRangeChanged(int start, int count) {
        // Ignored when start is at or past the end of the data. If the range overruns, only the
        // start item is refreshed: with 6 items, start 4 and count 3 give 7 > 6, so count becomes
        // 1.
        if (null != gpRecordAdapter && gpRecordAdapter.getData().size() > start) {
            if ((start + count) > gpRecordAdapter.getData().size()) count = 1;
            gpRecordAdapter.notifyItemRangeChanged(start, count);
        }
    }
}
