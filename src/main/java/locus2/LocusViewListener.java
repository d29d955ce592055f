/*
 * Watches the view for resizes and transformation changes. When the owning locus has autotune set,
 * it marks the locus dirty and invalidates the object it controls. Moves of the view are ignored.
 */
package locus2;

import rus.sketchpad.view.SpaceListener;

final class LocusViewListener implements SpaceListener {
        final AbstractLocus owner;

        LocusViewListener(AbstractLocus owner) {
            this.owner = owner;
        }

        public void spaceMoved() {

        }
        public void spaceResized() {
            if (owner.autotune) {
                owner.markDirty();
                owner.invalidateControlled();
            }
        }
        public void transformationChanged() {
            if (owner.autotune) {
                owner.markDirty();
                owner.invalidateControlled();
            }

        }
    }
