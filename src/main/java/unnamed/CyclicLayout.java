package unnamed;

public final class CyclicLayout implements FocusNavigator {
  /**
   * Whether moving past the last item wraps to the first one and back.
   */
  private boolean cyclic;

  public CyclicLayout() {
    this(false);
  }

  public CyclicLayout(final boolean cyclic) {
    this.cyclic = cyclic;
  }

  /**
   * Stacks widgets top to bottom and places each one below the previous one's height, spacing and
   * margin. Constraint 100 stretches a widget to fill the remaining height; constraint 200 ignores the
   * inset and uses the full width.
   */
  public final void layoutChildren(final Component[] widgets,
                                   final int count,
                                   final int inset,
                                   final int gap,
                                   final int width,
                                   final int height) {
    int y = gap;
    for (int i = 0; i < count; ++i) {
      final Component widget = widgets[i];
      int margin;
      if (widget.border == null) {
        margin = 0;
      } else {
        margin = widget.border.width;
      }
      if (i > 0) {
        final Component previous = widgets[i - 1];
        int previousMargin;
        if (previous.border == null) {
          previousMargin = 0;
        } else {
          previousMargin = previous.border.width;
        }
        y = previous.height + previous.posY + gap + previousMargin;
      }
      int preferredHeight = widget.getPreferredHeight();
      if (widget.constraint == 100) {
        preferredHeight = Math.max(preferredHeight, height - (y + (margin << 1) + gap));
      }
      if (widget.constraint == 200) {
        widget.setBounds(margin, y + margin, width - (margin << 1), preferredHeight);
      } else {
        widget.setBounds(margin + inset, y + margin, width - (margin + inset << 1), preferredHeight);
      }
    }
  }

  /**
   * Steps in direction 6 (next) or 1 (previous), skipping unfocusable widgets. It returns null at
   * either end unless cyclic, and when a whole turn finds no focusable widget.
   */
  public final Component findNext(final Component[] array, final int count,
                                Component current, final int direction) {
    Component next;
    int steps = 0;
    while (true) {
      // If current is not in the array, index stays -1, so direction 6 starts at the first widget.
      int index = -1;
      for (int i = 0; i < count; ++i) {
        if (array[i] == current) {
          index = i;
          break;
        }
      }
      int target = -1;
      if (direction == 6) {
        target = index + 1;
        if (this.cyclic && target >= count) {
          target = 0;
        }
      } else if (direction == 1) {
        target = index - 1;
        if (this.cyclic && target < 0) {
          target = count - 1;
        }
      }
      if (count <= 0 || target < 0 || target >= count || ++steps > count) {
        return null;
      }
      if ((next = array[target]).isFocusable()) {
        break;
      }
      current = next;
    }
    return next;
  }

  /**
   * Scans down (16) or up (32) from startY in column x for a child; if none is found it returns
   * null.
   */
  public final Component findNeighbor(final Component widget,
                                    final int direction,
                                    final int x,
                                    final int startY) {
    if (widget.children != null && widget.childCount > 0) {
      if (direction == 16) {
        for (int y = startY; y < widget.height; ++y) {
          final Component child;
          if ((child = widget.childAt(x, y)) != null) {
            return child;
          }
        }
      } else if (direction == 32) {
        for (int y = startY; y >= 0; --y) {
          final Component child;
          if ((child = widget.childAt(x, y)) != null) {
            return child;
          }
        }
      }
    }
    return null;
  }

  /**
   * Direction 1 picks the last selectable child and 6 the first; with none, it returns the parent.
   */
  public final Component findEntryChild(final Component widget,
                                  final int direction) {
    if (widget.children != null && widget.childCount > 0) {
      if (direction == 1) {
        for (int i = widget.childCount - 1; i >= 0; --i) {
          if (widget.children[i].selectable) {
            return widget.children[i];
          }
        }
      } else if (direction == 6) {
        for (int j = 0; j < widget.childCount; ++j) {
          if (widget.children[j].selectable) {
            return widget.children[j];
          }
        }
      }
    }
    return widget.parent;
  }
}
