/*
 * Binds audio entries to rows that each hold a name, an embedded online player and a choose
 * button, and reports choices back to the owning screen. getView points each row's player at
 * BaseConfig.url plus the entry's path, registers that player under its row position in listview,
 * and wires the choose button. Tapping choose marks the entry, stores its id in BaseConfig.xuanid
 * and sends message 11 to the handler passed to the constructor, which applies the single
 * selection and redraws. The owning screen reads listview back through getListview to stop every
 * registered player.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.player.MusicOnline;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.AudioEntity;
import com.midato.client.data.AudioView;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied, so rows reflect whatever the owner adds or clears before it
     * calls notifyDataSetChanged.
     */
    List<AudioEntity> list_data;
    /**
     * Each instance keeps the inflater from its own activity.
     */
    private LayoutInflater inflater = null;
    BaseClass baseClass;
    ImageLoader imageLoader;
    protected AlertDialog.Builder dialog;
    Handler myhandler;
    /**
     * Player views registered per row position; addAudio keeps at most one entry for each
     * position.
     */
    private List<AudioView> listview;

    public AudioAdapter(Activity activity, List<AudioEntity> data, Handler myhandler) {
        this.activity = activity;
        this.list_data = data;
        this.myhandler = myhandler;
        baseClass = (BaseClass) activity.getApplication();
        listview = new ArrayList<AudioView>();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public List<AudioView> getListview() {
        return listview;
    }

    public void setListview(List<AudioView> listview) {
        this.listview = listview;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        if(list_data!=null&&list_data.size()>position)
            return list_data.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // A reused row is rebound as is; otherwise a new one is inflated without a parent.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.audio_item, null);

        }

        // A position past the end of the list yields no row.
        if (list_data.size() <= i) {
            return null;
        }

        final ImageView im_xuan = (ImageView) view.findViewById(R.id.im_xuan);
        LinearLayout btn_xuan = (LinearLayout) view.findViewById(R.id.btn_xuan);
        TextView txt_name= (TextView) view.findViewById(R.id.txt_name);
        final MusicOnline  musicOnline = (MusicOnline) view.findViewById(R.id.view_music);
        // Keyed by row position, not entry id: if that position was registered before, addAudio
        // drops this new AudioView and the first player seen for the position stays.
        AudioView audioView=new AudioView();
        audioView.setId(i);
        audioView.setView(musicOnline);
        addAudio(audioView);


        final AudioEntity info = list_data.get(i);
        musicOnline.setMusicUrl(BaseConfig.url + info.getUrl());
        // Entries with a nonzero type get no choose button; the list screen stamps its own Type
        // onto every entry it loads.
        if(info.getType()!=0){
            btn_xuan.setVisibility(View.GONE);
        }
        if(info.isxuan()){
            im_xuan.setBackgroundResource(R.drawable.ico_choose_addr_on);
        }else
            im_xuan.setBackgroundResource(R.drawable.ico_choose_addr);

        // A player whose entry is not flagged as playing has onDestroy called on every bind.
        if(!info.isIsbo()){
            musicOnline.onDestroy();
        }

        txt_name.setText(info.getName());

        btn_xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row is marked here; clearing the other rows is left to the
                // handler, which for message 11 selects just the entry whose id matches
                // BaseConfig.xuanid.
                im_xuan.setBackgroundResource(R.drawable.ico_choose_addr_on);
                info.setIsxuan(true);
                BaseConfig.xuanid = info.getId();
                myhandler.sendEmptyMessage(11);
            }
        });

        return view;
    }

    /**
     * Linear scan over the registered views on each bind; info is added only when no registered
     * view has the same id, and a null or empty list simply takes it.
     */
    void addAudio(AudioView info) {
        if (listview == null) {
            listview = new ArrayList<AudioView>();
        }

        if(listview.size()==0){
            listview.add(info);
        }else{
            boolean b = false;
            for (AudioView audioView : listview) {
                if (audioView.getId() == info.getId()) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                listview.add(info);
            }
        }
    }

}
