/*
 * Runs as a source-change pre-processor that sets up YoSpace server-side ad sessions. For each new
 * source it ends any earlier session, looks for a typed source with a YoSpace SSAI description,
 * and if one is found starts a session and hands back a description built from the session's
 * player URL. Otherwise, or if the session fails, it hands back the source unchanged.
 */
package com.valsafen.android.internal.ads.yospace;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.ssai.YoSpaceDescription;
import com.valsafen.android.internal.ads.yospace.session.YoSpaceSessionCallback;
import com.valsafen.android.internal.ads.yospace.session.YoSpaceSessionManager;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.source.YoSpaceSourceHelper;
import com.valsafen.android.internal.util.JavaScript;
import com.yospace.android.hls.analytic.Session;

/**
 * Manages interaction with the YoSpace session, bridging between YoSpace and ValsaFen.
 */
public class YoSpaceController implements AsyncSourceChangePreProcessor {

	/**
	 * Replaced on every YoSpace source and null until the first one; getSession needs it set.
	 */
	private YoSpaceSessionManager sessionManager;
	private final JavaScript javascript;
	private PlayerImpl player;

	private final YoSpaceUiHandlerBridge uiBridge;
	private final YoSpaceSessionCallback sessionInitCallback;

	/**
	 * The given callback is notified each time a session initialization is complete.
	 */
	public YoSpaceController(PlayerImpl player, JavaScript javascript, final YoSpaceSessionCallback sessionInitCallback) {
		this.player = player;
		this.javascript = javascript;
		this.sessionInitCallback = sessionInitCallback;
		uiBridge = new YoSpaceUiHandlerBridge(this.javascript);
		// Exposes the bridge to JavaScript as "yoSpaceClickTracker"; every session manager gets
		// this same bridge.
		this.javascript.addJavaScriptInterface(uiBridge, "yoSpaceClickTracker");
	}

	/**
	 * Returns whether the source description contains a source with a YoSpace SSAI description.
	 */
	protected boolean canHandle(final SourceDescription sourceDescription) {
		return getYoSpaceTypedSource(sourceDescription) != null;
	}

	private TypedSource getYoSpaceTypedSource(final SourceDescription sourceDescription) {
		// Returns the first typed source in list order whose SSAI description is a
		// YoSpaceDescription.
		for (final TypedSource source : sourceDescription.getSources()) {
			SsaiDescription ssaiDescription = source.getSsai();
			if (ssaiDescription != null && ssaiDescription instanceof YoSpaceDescription) {
				return source;
			}
		}
		return null;
	}

	private void createYoSpaceSession(final SourceDescription source, final RequestCallback<SourceDescription> callback) {
		final TypedSource yoSpaceTypedSource = getYoSpaceTypedSource(source);
		if (yoSpaceTypedSource != null) {
			sessionManager = YoSpaceSessionManager.create(player, yoSpaceTypedSource, uiBridge);
			sessionManager.createSession(new RequestCallback<Session>() {
				@Override
				public void handleResult(Session session) {
					// The session-init callback hears INITIALISED before the source callback runs.
					sessionInitCallback.onSessionInitDone(Session.State.INITIALISED);

					// Builds the replacement description from the original, the matched YoSpace
					// source and the session's player URL.
					final SourceDescription sourceDescriptionWithAd = YoSpaceSourceHelper.createCopyWithOtherSource(source, yoSpaceTypedSource,
							session.getPlayerUrl());
					callback.handleResult(sourceDescriptionWithAd);
				}
			}, new RequestCallback<Session.State>() {
				@Override
				public void handleResult(Session.State yoSpaceState) {
					// On failure the state reached is reported and null is passed on, which
					// handleNewSource turns into the unchanged source.
					sessionInitCallback.onSessionInitDone(yoSpaceState);
					callback.handleResult(null);
				}
			});
		} else {
			callback.handleResult(null);
		}
	}

	public void destroySession() {
		if (sessionManager != null) {
			sessionManager.destroy();
		}
	}

	/**
	 * Creates a YoSpace session
	 */
	@Override
	public void handleNewSource(final SourceDescription sourceDescription, final RequestCallback<SourceDescription> callback) {
		// Runs before the YoSpace check, so switching to a source without YoSpace also ends the
		// previous session.
		destroySession();
		if (canHandle(sourceDescription)) {
			createYoSpaceSession(sourceDescription, new RequestCallback<SourceDescription>() {
				@Override
				public void handleResult(SourceDescription description) {
					// Null means no session was made, so the caller's own description is returned.
					if (description != null) {
						callback.handleResult(description);
					} else {
						callback.handleResult(sourceDescription);
					}
				}
			});
		} else {
			callback.handleResult(sourceDescription);
		}
	}

	/**
	 * Requires a YoSpace source to have been handled first.
	 */
	public Session getSession() {
		return sessionManager.getSession();
	}
}
