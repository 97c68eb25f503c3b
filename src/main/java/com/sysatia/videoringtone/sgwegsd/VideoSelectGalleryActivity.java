/*
 * onCreate loads the video list once through DataLoader into arrVideo, which the adapter and the
 * click handler both index by the same position. The adapter fills a cover, a title and a duration
 * for each row. A click writes the chosen path to the shared settings file and then starts
 * VideoCutActivity.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sysatia.videoringtone.R;
import com.sysatia.videoringtone.hasdfas.DataLoader;
import com.sysatia.videoringtone.hasdfas.VideoCutActivity;
import com.sysatia.videoringtone.media.CoverLoader;
import com.sysatia.videoringtone.media.MediaItem;
import com.sysatia.videoringtone.media.TimeFormat;

import java.util.ArrayList;

/**
 * Lists the device's videos. A tap stores the video's path as URI_VIDEO_SELECT and opens the trim
 * screen on it.
 */
public class VideoSelectGalleryActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Must be filled before VideoAdapter is built, because its constructor hands this list to
     * ArrayAdapter. The list is not reloaded while the activity lives.
     */
    private ArrayList<MediaItem> arrVideo;

    class VideoAdapter extends ArrayAdapter<MediaItem> {
        VideoAdapter() {
            super(VideoSelectGalleryActivity.this, R.layout.item_video_gallery, arrVideo);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when no recycled one is offered. All three fields of a
            // recycled row are overwritten below, so none of its old values remain.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_video_gallery, parent, false);
            }
            MediaItem item = getItem(position);
            // The image loader reads local files only under the file scheme.
            CoverLoader.loadCover(ImageDownloader.Scheme.FILE.wrap(item.getPath()),
                    view.findViewById(R.id.iv_cover), VideoSelectGalleryActivity.this);
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_duration)).setText(TimeFormat.toFormattedTime((int) item.getDuration()));
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_gallery);
        arrVideo = new DataLoader(this).getData();
        ListView lvVideo = findViewById(R.id.lv_video);
        lvVideo.setAdapter(new VideoAdapter());
        lvVideo.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit writes synchronously, so the path is stored before the trim screen is started on
        // the next line.
        getSharedPreferences(CallSettings.NAME_SHAREDPRE, MODE_PRIVATE).edit()
                .putString(CallSettings.URI_VIDEO_SELECT, arrVideo.get(position).getPath())
                .commit();
        startActivity(new Intent(this, VideoCutActivity.class));
    }
}
