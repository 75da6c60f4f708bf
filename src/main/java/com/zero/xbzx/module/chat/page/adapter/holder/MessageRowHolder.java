/*
 * Binds one chat message to a row whose layout holds a time label, a text view, a picture and a
 * voice label. The subclass fixes which side the row is on and which single kind it shows. bind
 * fills the time, shows only the view for that kind and wires the taps. Picture taps report to the
 * AdapterCallback. Voice taps start playback through the static play, which hands its player to
 * MediaPlaybackManager under the row's position.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.chat.message.MediaPlaybackManager;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;

/**
 * A message row of one side (self: the user's own, on the right) that shows one kind of content:
 * text, a picture (its local file before its address) or a voice message that plays when tapped.
 */
public abstract class MessageRowHolder extends BaseHolder {
    /**
     * Kind codes passed by the subclasses; bind handles any value other than TEXT or IMAGE as a
     * voice row.
     */
    static final int TEXT = 0, IMAGE = 1, VOICE = 2;
    private final boolean self;
    private final int kind;
    private final TextView time;
    private final TextView text;
    private final ImageView image;
    private final TextView voice;

    MessageRowHolder(View itemView, boolean self, int kind) {
        super(itemView);
        this.self = self;
        this.kind = kind;
        time = itemView.findViewById(R.id.chat_time);
        text = itemView.findViewById(R.id.chat_text);
        image = itemView.findViewById(R.id.chat_image);
        voice = itemView.findViewById(R.id.chat_voice);
    }

    @Override
    public void bind(AoMessage message, AdapterCallback callback, int position) {
        // A createTime of 0 or less sets empty text, so the label never keeps a previous message's
        // time.
        time.setText(message.getCreateTime() > 0 ? DateUtils.formatTime(message.getCreateTime()) : "");
        text.setVisibility(kind == TEXT ? View.VISIBLE : View.GONE);
        image.setVisibility(kind == IMAGE ? View.VISIBLE : View.GONE);
        voice.setVisibility(kind == VOICE ? View.VISIBLE : View.GONE);
        if (kind == TEXT) {
            text.setText(message.getMessage());
        } else if (kind == IMAGE) {
            PicInfo info = message.getPicInfo();
            // A non-empty local file wins, else the original address is used; without picture info
            // the loader gets null.
            String url = info == null ? null : !TextUtils.isEmpty(info.getLocalFilePath())
                    ? info.getLocalFilePath() : info.getOriginalUrl();
            ImageLoader.loadImage(url, image);
            image.setOnClickListener(v -> callback.onImageClick(image, url, self));
        } else {
            AudioInfo audio = message.getAudioInfo();
            // A duration of 12 shows as 12"; missing audio info or a missing duration gives empty
            // text.
            voice.setText(audio == null || audio.getDuration() == null ? "" : audio.getDuration() + "\"");
            voice.setOnClickListener(v -> play(audio, position));
        }
    }

    /** Plays the voice message (its address, or the file it was recorded to). */
    public static void play(AudioInfo audio, int position) {
        if (audio == null) {
            return;
        }
        // Unlike pictures, the remote address is preferred here and the local file is the
        // fallback; with neither, nothing plays.
        String source = !TextUtils.isEmpty(audio.getAudioUrl()) ? audio.getAudioUrl() : audio.getLocalFilePath();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // The manager is asked to pause other playback for this position before the new player is
        // created.
        MediaPlaybackManager.getInstance().pauseOthers(position);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(MediaPlayer::start);
            // Playback starts in the prepared listener once asynchronous preparation ends, while
            // the player is registered under position right away.
            player.prepareAsync();
            MediaPlaybackManager.getInstance().register(position, player, null, null, 0);
        } catch (Exception e) {
            // If setDataSource or a later call throws, the player was never registered, so it is
            // released here.
            player.release();
        }
    }
}
