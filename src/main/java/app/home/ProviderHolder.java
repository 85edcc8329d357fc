/*
 * Holds one FragmentProvider so a pager can reach each page's fragment factory.
 */
package app.home;

public class ProviderHolder {
    public FragmentProvider provider;

    public ProviderHolder(FragmentProvider provider) {
        this.provider = provider;
    }

    public FragmentProvider getProvider() {
        return provider;
    }
}
