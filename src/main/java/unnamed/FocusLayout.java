/*
 * Places a container's children in five regions keyed by their constraint value, and moves focus
 * between those regions. layoutChildren first fixes the top and bottom strips, which narrow the
 * vertical span left for the others, then sizes the left and right columns inside that span, and
 * gives the center whatever rectangle remains. findNext, findNeighbor and findEntryChild pick the
 * component focus should move to from a direction or anchor code by scanning children for a given
 * constraint; findNext also reads the focusWrap setting of SessionHolder.current to choose between
 * a fixed ring walk and a single step. Each child's border width insets it inside its slot.
 */
package unnamed;

/**
 * Border layout of regions: constraint -2 is the top, 0 the bottom,
 * -4 the left, 2 the right and -1 the center.
 */
public final class FocusLayout implements FocusNavigator
{
    
    /**
     * The mode argument is not stored; the layout has no fields, so every call works only from its
     * arguments.
     */
    public FocusLayout(byte mode) {}
    
    /**
     * Works in passes so the center can use bounds set by the others: the first loop places top
     * and bottom and records the side children, then the side columns are sized, then a second
     * loop fills the center. gap is the horizontal margin on both sides and paddingY the vertical
     * margin at top and bottom.
     */
    public final void layoutChildren(Component[] children, int childCount,
                               int gap, int paddingY, int width, int height) {

        // Example: width 240 and gap 4 give childWidth 232, the span between the two side margins.
        int childWidth = width - (gap << 1);
        // The center rectangle starts as the whole inner area and is trimmed as each region is
        // placed; centerW and centerH hold the right and bottom edges, not sizes.
        int centerX = gap, centerY = paddingY, centerW = gap + childWidth, centerH = height - paddingY;
        Component leftItem = null, rightItem = null;
        
        for (int i = 0; i < childCount; i++) {
            int prefHeight = children[i].getPreferredHeight();
            // A border is inset on every side, so a child's slot shrinks by twice its border width
            // in each dimension.
            int internalGap = (children[i].border == null ? 0 : children[i].border.width);
            if (children[i].constraint == -2) {
                children[i].setBounds(gap + internalGap, paddingY + internalGap, childWidth - (internalGap << 1), prefHeight);
                // Example: paddingY 2, border 1 and preferred height 20 put the top child at y 3
                // and start the center and side columns at y 24.
                centerY = children[i].posY + children[i].height + internalGap;
            }

            if (children[i].constraint == 0) {
                // The bottom child is placed at height - paddingY, so the same paddingY margin applies at
                // the bottom as at the top.
                children[i].setBounds(gap + internalGap, height - paddingY - internalGap - prefHeight, childWidth - (internalGap << 1), prefHeight);
                // The center and side columns end just above the bottom child's outer border edge.
                centerH = children[i].posY - internalGap;
            }

            // If several children share the left or right constraint, only the last one is kept and
            // placed.
            if (children[i].constraint == -4) {
                leftItem = children[i];
            }

            if (children[i].constraint == 2) {
                rightItem = children[i];
            }
        }

        // Side columns keep their preferred width and stretch over the vertical range left between
        // top and bottom.
        if (leftItem != null) {
            int westGap = (leftItem.border == null ? 0 : leftItem.border.width);
            leftItem.setBounds(gap + westGap, centerY + westGap,
                        leftItem.getPreferredWidth(),
                        centerH - centerY - (westGap << 1));
            // Moves the center's left edge past the left column, its border and one more gap.
            centerX = leftItem.posX + leftItem.width + westGap + gap;
        }

        if (rightItem != null) {
            int eastGap = (rightItem.border == null ? 0 : rightItem.border.width);
            // Right-aligned against centerW, which at this point is still the inner right margin.
            rightItem.setBounds(centerW - eastGap - rightItem.getPreferredWidth(), centerY + eastGap,
                         rightItem.getPreferredWidth(),
                         centerH - centerY - (eastGap << 1));
            // Pulls the center's right edge in front of the right column, leaving one gap between
            // them.
            centerW = rightItem.posX - eastGap - gap;
        }

        // Every child with the center constraint gets the same remaining rectangle.
        for (int i = 0; i < childCount; i++) {
            if (children[i].constraint == -1) {
                int centerGap = (children[i].border == null ? 0 : children[i].border.width);
                children[i].setBounds(centerX + centerGap, centerY + centerGap,
                            centerW - centerX  - (centerGap << 1),
                            centerH - centerY - (centerGap << 1));
            }
        }
    }

    /**
     * Returns the selectable child focus should move to from selectedChild, or null when there is
     * none in another region. Codes 6 and 1 step forward and backward through regions; codes 5 and
     * 2 only move along the middle row.
     */
    public final Component findNext(Component[] children, int childCount,
                                  Component selectedChild, int direction) {

        int fromRegion = selectedChild.constraint;
        int toRegion = fromRegion;
        int region;

        if (direction == 6) {
            if (SessionHolder.current.focusWrap) {
                // Example: from the top (-2) the walk visits left (-4), center (-1), right (2),
                // then bottom (0), returning the first selectable child found; stepping past
                // bottom returns null. The loop counter only limits the number of hops; the region
                // itself advances through the switch.
                region = fromRegion;

                // walk the regions in a fixed ring order
                for (int step = fromRegion; step < 3; step++) {
                    switch (region) {
                        case -4:
                            region = -1;
                            break;
                        case -2:
                            region = -4;
                            break;
                        case -1:
                            region = 2;
                            break;
                        case 0:
                            return null;
                        case 2:
                            region = 0;
                            break;
                        default:
                            break;
                    }

                    for (int i = 0; i < childCount; i++) {
                        if ((children[i].constraint == region) && children[i].isSelectableState()) {
                            return children[i];
                        }
                    }
                }
            } else {
                // Without wrapping, a side column steps forward to the bottom; otherwise the
                // constraint value is just incremented, so top (-2) leads to center (-1) and
                // center to bottom (0).
                if ((fromRegion == -4) || (fromRegion == 2)) {
                    toRegion = 0;
                } else {
                    toRegion++;
                }
            }
        } else if (direction == 1) {
            if (SessionHolder.current.focusWrap) {
                // Mirror of the forward walk: from the bottom it visits right, center, left and
                // top, and stepping past the top returns null.
                region = fromRegion;

                // walk the regions in the reverse ring order
                for (int step = fromRegion; step > -5; step--) {
                    switch (region) {
                        case -4:
                            region = -2;
                            break;
                        case -2:
                            return null;
                        case -1:
                            region = -4;
                            break;
                        case 0:
                            region = 2;
                            break;
                        case 2:
                            region = -1;
                            break;
                        default:
                            break;
                    }

                    for (int i = 0; i < childCount; i++) {
                        if ((children[i].constraint == region) && children[i].isSelectableState()) {
                            return children[i];
                        }
                    }
                }
            } else {
                // Backward mirror: a side column goes to the top, center (-1) decrements to top
                // (-2), and bottom (0) to center.
                if ((fromRegion == -4) || (fromRegion == 2)) {
                    toRegion = -2;
                } else {
                    toRegion--;
                }
            }
        }

        // Directions 5 and 2 shift by three along the middle row: 5 goes left (-4) to center (-1)
        // to right (2), and 2 goes the reverse. Top and bottom are excluded, so from them these
        // directions return null.
        if ((toRegion != -2) && (toRegion != 0)) {
            if (direction == 5) {
                toRegion = toRegion + 3;
            } else if (direction == 2) {
                toRegion = toRegion - 3;
            }
        }

        // A target equal to the current region yields null.
        if (selectedChild.constraint != toRegion) {
            for (int i = 0; i < childCount; i++) {
                if ((children[i].constraint == toRegion) && children[i].isSelectableState()) {
                    return children[i];
                }
            }
        }

        return null;
    }


    /**
     * Returns the child under the point if there is one. Anchor 4 tries the left column first and
     * 8 the right; if that column does not cover posY, center, top and bottom are tried, and
     * finally the other column is returned unchecked. Any other anchor gives null.
     */
    public final Component findNeighbor(Component parent, int anchor, int posX, int posY) {
        Component widget = parent.childAt(posX, posY);
        if (widget != null) {
            return widget;
        }
        else {
            if (anchor == 4 ||
                anchor == 8) {
                int which    = anchor;
                int py       = posY;
                Component p    = parent;
                Component west = findChildWithConstraint(p, -4);
                Component east = findChildWithConstraint(p, 2);
                Component cand = (which == 4 ? west : east);
                if (containsY(cand, py)) return cand;
                cand = findChildWithConstraint(p, -1);
                if (containsY(cand, py)) return cand;
                cand = findChildWithConstraint(p, -2);
                if (containsY(cand, py)) return cand;
                cand = findChildWithConstraint(p, 0);
                if (containsY(cand, py))  return cand;
                if (which == 4) {
                    return east;
                }
                else {
                    return west;
                }
            }
            else if (anchor == 16 ||
                     anchor == 32) {
                int which     = anchor;
                int px        = posX;
                Component p     = parent;
                Component north = findChildWithConstraint(p, -2);
                Component south = findChildWithConstraint(p, 0);
                Component cand  = (which == 16 ? north : south);
                // For anchors 16 and 32 the top or bottom child is returned whenever it exists,
                // without checking posX; only when it is absent are center, left and right tested
                // against posX before falling back to the other strip.
                if (cand != null) return cand;
                cand = findChildWithConstraint(p, -1);
                if (containsX(cand, px)) return cand;
                cand = findChildWithConstraint(p, -4);
                if (containsX(cand, px)) return cand;
                cand = findChildWithConstraint(p, 2);
                if (containsX(cand, px)) return cand;
                if (which == 16) {
                    return south;
                }
                else {
                    return north;
                }
            }
        }

        return null;
    }

    /**
     * Strict test against the child's bounds widened by its border and vertical padding on both
     * sides; a null child never matches. Example: posY 10, height 20, paddingY 2 and border 1
     * accept py from 8 through 32.
     */
    private static boolean containsY(Component p, int py) {
        if (p != null &&
            ((p.posY - p.paddingY - p.getBorderWidth() < py &&
              (p.posY + p.height + p.getBorderWidth() + p.paddingY) > py))) {
            return true;
        }
        return false;
    }

    /**
     * Same test along x, using paddingX and width.
     */
    private static boolean containsX(Component p, int px) {
        if (p != null &&
            ((p.posX - p.paddingX - p.getBorderWidth() < px &&
              p.posX + p.width + p.getBorderWidth() + p.paddingX > px))) {
            return true;
        }
        return false;
    }


    /**
     * Chooses the child that receives focus when focus enters widget moving in direction; when no
     * suitable child exists, focus is handed to widget.parent, which may be null.
     */
    public final Component findEntryChild(Component widget, int direction) {

        Component p = null;

        if ((widget.children != null) && (widget.childCount > 0)) {
            // With no parent the default is center, which matches neither opposite region, so the
            // center fallback is skipped.
            int parentConstraint = -1;

            if (widget.parent != null) {
                parentConstraint = widget.parent.constraint;
            }

            if ((direction == 1) || (direction == 6)) {
                int oppositeRegion, entryRegion;
                // Code 1 enters at the bottom child and code 6 at the top child.
                if (direction == 1) {
                    entryRegion = 0;
                    oppositeRegion = -2;
                }
                else if (direction == 6) {
                   entryRegion = -2;
                   oppositeRegion = 0;
                }
                else if (direction == 2) {
                   entryRegion = 2;
                   oppositeRegion = -4;
                }
                else {
                   entryRegion = -4;
                   oppositeRegion = 2;
                }
                p = findChildWithConstraint(widget, entryRegion);

                if (p != null) {
                    return p;
                }

                // fall back to the center child when the parent lies on the opposite side
                if (parentConstraint == oppositeRegion) {
                    p = findChildWithConstraint(widget, -1);

                    if (p != null) {
                        return p;
                    }
                }
            }
        }

        return widget.parent;
    }

    /**
     * Returns the first child with that constraint, or null.
     */
    private static Component findChildWithConstraint(Component widget, int constraint) {
        int i;
        Component result = null;

        // Scans only the first childCount slots in array order.
        for (i = 0; i < widget.childCount; i++) {
            if (widget.children[i].constraint == constraint) {
                result = widget.children[i];
                break;
            }
        }

        return result;
    }
   
}
