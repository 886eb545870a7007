/*
 * Shows the photo records from the shared CommonValueUtils.photoList in a four-column grid and
 * opens FileImagePagerActivity when one is tapped. setLayout inflates the binding, then initView
 * builds the adapter over mAdapterList. data2View rebuilds that list from photoList and stamps
 * each entry with its grid position. The click handler uses that stamp to find the matching
 * photoList index, which it passes as "position". The remaining public methods forward refresh
 * requests to the adapter once it exists.
 */
package tortenia.com.geek.ui;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.record.nike.R;

import tortenia.com.GPCamDemo.databinding.GpRecordFragmentBinding;
import tortenia.com.GPCamDemo.home.FileImagePagerActivity;
import tortenia.com.geek.app.AppActivity;
import tortenia.com.geek.app.AppFragment;
import tortenia.com.geek.bean.GPRecordDate;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.geek.utils.StringUtils;
import tortenia.com.utils.CommonValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片
 */
public class GPRecordPhotoFragment extends AppFragment<AppActivity> {
    private GpRecordFragmentBinding mBinding;
    private GPRecordAdapter gpRecordAdapter;
    /**
     * The same list instance is handed to the adapter, and data2View refills it in place.
     */
    private final List<MultiItemEntity> mAdapterList = new ArrayList<>();
    private GPRecordDate currentRecordDate;

    public static GPRecordPhotoFragment newInstance() {
        return new GPRecordPhotoFragment();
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
            // Guards against a click position that lies outside the current list.
            if (mAdapterList.size() <= position) return;
            if (mAdapterList.get(position) instanceof RecordHashMap) {
                // 查看列表大图
                RecordHashMap recordHashMap = (RecordHashMap) mAdapterList.get(position);
                Intent intent = new Intent();
                intent.setClass(getAttachActivity(), FileImagePagerActivity.class);
                int index = 0;
                // Searches photoList backwards from the item's stamped layout position for the
                // first entry with the same file name, and index stays 0 if none matches. Because
                // data2View stamps each entry with its photoList index, the first check normally
                // matches: an item at position 5 yields index 5. If photoList has shrunk to 3
                // entries, indices 5 to 3 are skipped and 2, 1 and 0 are tried.
                int currentPosition = recordHashMap.getLayoutPosition() < 0 ? 0 : recordHashMap.getLayoutPosition();
                for (int i = currentPosition; i >= 0; i--) {
                    if (CommonValueUtils.photoList.size() <= i) continue;
                    if (recordHashMap.getFileName().equals(CommonValueUtils.photoList.get(i).getFileName())) {
                        index = i;
                        break;
                    }
                }
                intent.putExtra("position", index);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
    }

    /**
     * Must run after initView, because the adapter is used without a null check. Each photoList
     * entry is stamped in order with the current list size (0, 1, 2, ...) via setLayoutPosition,
     * and the result is added, so grid position i matches photoList index i.
     */
    public void data2View() {
        Log.e(TAG, " photo  data2View");
        mAdapterList.clear();
        currentRecordDate = null;
        for (int i = 0; i < CommonValueUtils.photoList.size(); i++) {
            RecordHashMap hashMap = CommonValueUtils.photoList.get(i);
            Log.e(TAG, " phone: index: " + i + " --> name: " + hashMap.getFileName() + " --> filePos: " + hashMap.getFilePosition() + " --> " + StringUtils.getDateTime(hashMap.getFileTime()));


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
        // start item is refreshed: with 10 items, start 8 and count 5 give 13 > 10, so count
        // becomes 1.
        if (null != gpRecordAdapter && gpRecordAdapter.getData().size() > start) {
            if ((start + count) > gpRecordAdapter.getData().size()) count = 1;
            gpRecordAdapter.notifyItemRangeChanged(start, count);
        }
    }
}
