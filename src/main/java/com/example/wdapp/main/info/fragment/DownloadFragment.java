/*
 * Hosts the download list. newInstance stores the apps in the arguments, and onCreateView builds
 * the adapter from them and wires two buttons. The edit button toggles the fragment's editing flag
 * and hands it to the adapter. The adapter reports through its callback whether a delete may run,
 * and the delete button removes the selected apps and disables itself.
 */
package com.example.wdapp.main.info.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wdapp.R;
import com.example.wdapp.main.info.adapter.DownloadAppAdapter;
import com.example.wdapp.main.info.bean.DownloadManagerBean;

import java.util.ArrayList;
import java.util.List;

/** The download list, with its edit mode and the delete of the selected apps. */
public class DownloadFragment extends Fragment {
    private static final String APPS = "apps";

    private DownloadAppAdapter adapter;
    /**
     * Kept across onCreateView calls of the same instance, while the edit button's text is set
     * only on a tap.
     */
    private boolean editing = false;

    public static DownloadFragment newInstance(ArrayList<DownloadManagerBean> apps) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(APPS, apps);
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        List<DownloadManagerBean> apps = (List<DownloadManagerBean>) getArguments().getSerializable(APPS);
        adapter = new DownloadAppAdapter(getActivity(), apps, this);
        RecyclerView list = view.findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        final View delete = view.findViewById(R.id.delete_selected);
        // After the layout sets the delete button up, this callback is the only thing that enables
        // it.
        adapter.setIsUpdateDeleteState(new DownloadAppAdapter.isUpdateDeleteState() {
            @Override
            public void deleteState(boolean b) {
                delete.setEnabled(b);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.delete();
                // The button turns itself off after the delete, since no app is left selected.
                v.setEnabled(false);
            }
        });
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                // The button then reads 完成 (done) while editing and 编辑 (edit) otherwise.
                adapter.UpdateImg(editing);
                ((TextView) v).setText(editing ? "完成" : "编辑");
            }
        });
        return view;
    }
}
