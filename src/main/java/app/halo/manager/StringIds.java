package app.halo.manager;

import com.telfort.mobile.android.R;

/**
 * String resources of the HALO configuration service that HaloApiManager reads.
 */
public final class StringIds {
    public static final int HALO_URL = R.string.halo_url;
    public static final int CLIENT_ID = R.string.halo_client_id;
    public static final int CLIENT_SECRET = R.string.halo_client_secret;
    public static final int CONTENT_TAG = R.string.halo_content_tag;
}
