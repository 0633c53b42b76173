/*
 * Builds the media player for each track the service opens, choosing the byte source from the
 * track's album field and the media source type from the URI's file name. Each call to
 * onCreateMusicPlayer replaces the dataSourceFactory field with a new wrapper. That wrapper feeds
 * both a caching HLS factory and an uncached progressive factory, and only one of them is handed
 * to the returned ExoMusicPlayer. onCreate loads the stored user agent into userAgent, and the
 * remaining hooks return new effect, focus and notification objects.
 */
package com.priberia.telugufmradiosongs;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import da.ClientOptions;

import ea.HttpDefaults;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import p4.ProgressiveSourceFactory;

import r3.NetworkSource.DataSourceWrapper;

import s3.MediaExtractors;

import snow.player.PlayerService;
import snow.player.audio.MusicItem;
import snow.player.audio.MusicPlayer;
import snow.player.effect.AudioEffectManager;
import snow.player.exo.ExoMusicPlayer;
import snow.player.ui.equalizer.AndroidAudioEffectManager;

import v8.LocalSourceFactory;
import v8.NotificationViewImpl;
import v8.RemoteSourceFactory;

public class MyPlayerService extends PlayerService {
    public DataSourceWrapper dataSourceFactory;
    public String userAgent;
    public static final int INITIAL_FLAGS = 0;

    @Override
    public final MusicPlayer onCreateMusicPlayer(Context context, MusicItem initialMusic, Uri dataSource) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        // This is null for a URI with no path, and the extension check below treats that case as
        // progressive.
        String fileName = dataSource.getLastPathSegment();
        // Provide custom configuration
        ClientOptions.ClientOptionsBuilder clientOptionsBuilder = new ClientOptions.ClientOptionsBuilder();
        // Redirects are followed, certificate checks are left on, and all three timeouts use the
        // same library default.
        clientOptionsBuilder.followRedirects = true;
        clientOptionsBuilder.ignoreAllCertificates = false;
        clientOptionsBuilder.trustExpiredCertificates = false;
        clientOptionsBuilder.connectTimeout = HttpDefaults.defaultTimeout();
        clientOptionsBuilder.writeTimeout = HttpDefaults.defaultTimeout();
        clientOptionsBuilder.readTimeout = HttpDefaults.defaultTimeout();
        ClientOptions options = new ClientOptions(clientOptionsBuilder);

        // Only an album string of exactly "url" selects the remote factory, which also receives
        // this service; every other album selects the local one.
        if (initialMusic.getAlbum().equals("url"))
            dataSourceFactory = new DataSourceWrapper(new RemoteSourceFactory(this, context, options));
        else
            dataSourceFactory = new DataSourceWrapper(new LocalSourceFactory(context, options));

        // Only the HLS path reads through this caching layer; the progressive factory below wraps
        // dataSourceFactory directly.
        f5.CachingDataSource.CachingDataSourceFactory cachingDataSourceFactory = new f5.CachingDataSource.CachingDataSourceFactory(this, dataSourceFactory);

        HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(cachingDataSourceFactory);

        ProgressiveSourceFactory tsFactory = new ProgressiveSourceFactory(dataSourceFactory, new MediaExtractors());
        // The match is case-sensitive: "live/index.m3u8" gets the HLS factory, while "song.mp3",
        // "INDEX.M3U8" or a null name gets the progressive one.
        if (fileName == null || !fileName.endsWith(".m3u8")) {

            return new ExoMusicPlayer(context, tsFactory, dataSource);
        }
        else {
            return new ExoMusicPlayer(context, hlsFactory, dataSource);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        String keyPrefsName = "FmRadio2";
        SharedPreferences prefs = getSharedPreferences(keyPrefsName, 0); // 0 - for private mode
        String defaultValue = "xxx";
        String prefsKey = "key";
        prefs.getString(prefsKey, defaultValue);

        // Falls back to defaultValue when no "agent" entry was saved.
        String preferencesUserAgent = prefs.getString("agent", defaultValue);
        this.userAgent = preferencesUserAgent;


    }

    @Override
    public final AudioEffectManager onCreateAudioEffectManager() {
        return new AndroidAudioEffectManager();
    }

    @Override
    public final AudioManager.OnAudioFocusChangeListener onCreateAudioFocusChangeListener() {
        return new AudioFocusListener();
    }

    @Override
    public final NotificationView onCreateNotificationView() {
        return new NotificationViewImpl();
    }

}
