// Stand-in for skin-support's skinnable-view contract (skin.support.widget.SkinCompatSupportable).
package skin.support.widget;

public interface SkinCompatSupportable {

    /** Re-reads the skinned colours and drawables after the skin has changed. */
    void applySkin();
}
