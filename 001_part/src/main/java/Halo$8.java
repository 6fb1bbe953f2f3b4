/*
 * Resets the shared Halo.rect on each drag to span from the already set Halo.mPress to the current
 * pointer.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class Halo$8 extends MouseMotionAdapter {
    final Halo halo;
    
    Halo$8(final Halo halo) {
        this.halo = halo;
    }
    
    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        Halo.mRelease = mouseEvent.getPoint();
        // Absolute sizes and the smaller coordinates fit any drag direction: press (50, 80) and
        // pointer (20, 100) give left 20, top 80, width 30, height 20.
        final int width = Math.abs(Halo.mPress.x - Halo.mRelease.x);
        final int height = Math.abs(Halo.mPress.y - Halo.mRelease.y);
        int left = 0;
        int top = 0;
        if (Halo.mPress.y < Halo.mRelease.y) {
            top = Halo.mPress.y;
        }
        else {
            top = Halo.mRelease.y;
        }
        if (Halo.mPress.x < Halo.mRelease.x) {
            left = Halo.mPress.x;
        }
        else {
            left = Halo.mRelease.x;
        }
        Halo.rect.setBounds(left, top, width, height);
    }
}
