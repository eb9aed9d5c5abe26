/*
 * Captures a BaseResultDialog's view state (offset, zoom, first and last visible positions) along
 * with each child view's link parameters, and restores them later. The constructor records the
 * children present at that moment. writeTo pushes the saved values back, and readFrom refreshes
 * them in place from the dialog. Children are matched by id rather than by list position, so a
 * restore targets whichever child object currently carries that id.
 */
package app.state;

import java.util.ArrayList;

public class SnapshotState {
    // View State
    private int offset;
    private int zoom;
    private int firstVisible;
    private int lastVisible;
    // Child Views
    private ArrayList<ChildSnapshot> children = new ArrayList<>();

    /**
     * One child's target, flags, mode and count, keyed to the child's id.
     */
    static class ChildSnapshot {
        private ChildView source;
        private ChildView target;
        private int flags;
        private ChildView.Strength mode;
        private int count;

        public ChildSnapshot(ChildView reference) {
            source = reference;
            target = reference.getTarget();
            flags = reference.getFlags();
            mode = reference.getMode();
            count = reference.getCount();
        }

        public void writeTo(BaseResultDialog dialog) {
            // The lookup goes by id, so the restore reaches the dialog's current child even if the
            // view objects were recreated.
            ChildView existing = dialog.getChild(source.getId());
            existing.link(target, flags, mode, count);
        }

        public void readFrom(BaseResultDialog dialog) {
            // The stored child is replaced with the one that now carries the same id. If none
            // exists, the values reset to an empty target, zero flags and count, and STRONG mode.
            source = dialog.getChild(source.getId());
            if (source != null) {
                target = source.getTarget();
                flags = source.getFlags();
                mode = source.getMode();
                count = source.getCount();
            } else {
                target = null;
                flags = 0;
                mode = ChildView.Strength.STRONG;
                count = 0;
            }
        }
    }

    public SnapshotState(BaseResultDialog dialog) {
        firstVisible = dialog.getFirstVisible();
        lastVisible = dialog.getLastVisible();
        offset = dialog.getOffset();
        zoom = dialog.getZoom();
        ArrayList<ChildView> children = dialog.getChildren();
        int count = children.size();
        // The set of children is fixed here. Later calls to readFrom and writeTo iterate only
        // these snapshots, so children added afterwards are never captured.
        for (int i = 0; i < count; i++) {
            ChildView child = children.get(i);
            this.children.add(new ChildSnapshot(child));
        }
    }

    public void writeTo(BaseResultDialog dialog) {
        dialog.setFirstVisible(firstVisible);
        dialog.setLastVisible(lastVisible);
        dialog.setOffset(offset);
        dialog.setZoom(zoom);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ChildSnapshot snapshot = children.get(i);
            snapshot.writeTo(dialog);
        }
    }

    public void readFrom(BaseResultDialog dialog){
        firstVisible = dialog.getFirstVisible();
        lastVisible = dialog.getLastVisible();
        offset = dialog.getOffset();
        zoom = dialog.getZoom();
        // Refreshes the existing snapshots rather than rebuilding the list, which keeps the
        // original set of children.
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ChildSnapshot snapshot = children.get(i);
            snapshot.readFrom(dialog);
        }
    }
}
