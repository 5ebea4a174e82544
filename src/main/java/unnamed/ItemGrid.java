package unnamed;

public final class ItemGrid implements FocusNavigator {
  private boolean wrap;
  private int height;
  private int width;
  private Component[][] cells;

  public ItemGrid(boolean wrap, int width, int height) {
    this.wrap = wrap;
    this.height = height;
    this.width = width;
    // Cells are indexed [column][row], so the first dimension is the width and the second the
    // height.
    cells = new Component[width][height];
  }

  public final void layoutChildren(
      Component[] children, int childCount, int paddingX, int paddingY, int availWidth, int availHeight) {
    // For example, 240 px over 3 columns gives an 80 px cell width.
    int cellWidth = availWidth / this.width;
    int cellHeight = availHeight / this.height;

    for (int i = 0; i < childCount; i++) {
      // Children fill row-major: with width 3, child 4 lands at column 1 of row 1. childCount must
      // not exceed width*height, or the row index overruns cells.
      int row = i / this.width;
      int column = i % this.width;
      Component child = children[i];
      cells[column][row] = child;
      int borderPx = child.border == null ? 0 : child.border.width;

      // The padding (paddingX, paddingY) is split evenly on both sides and the border is inset on
      // each edge, so the size subtracts the full padding and twice the border.
      child.setBounds(
          borderPx + column * cellWidth + paddingX / 2,
          borderPx + row * cellHeight + paddingY / 2,
          (cellWidth - paddingX - (borderPx << 1)),
          (cellHeight - paddingY - (borderPx << 1)));
    }
  }

  public final Component findNext(
      Component[] children, int childCount, Component focused, int dir) {
    // Locate the focused cell, then step from it in the given direction
    int startRow = 0;
    int startCol = 0;
    // The flag is the negation of the theme's rtl setting, so this branch runs when the theme is
    // not right-to-left.
    boolean leftToRight = !SessionHolder.current.mirrored;

    // When focused is not found, both loops run to completion, leaving startCol == width and
    // startRow == height. That fails the bounds check below unless wrap resets the column to 0.
    search:
    for (startCol = 0; startCol < width; startCol++) {
      for (startRow = 0; startRow < height; startRow++) {
        if (cells[startCol][startRow] != focused) continue;

        if (leftToRight) {
          switch (dir) {
            case 1:
              startRow--;
              break;
            
            case 2:
              startCol--;
              break;
            
            case 5:
              startCol++;
              break;
            
            case 6:
              startRow++;
              break;

            default:
              return null;
          }
        } else {
          // only the two linear directions apply here
          switch (dir) {
            case 1:
              startCol--;
              break;
            
            case 6:
              startCol++;
              break;

            default:
              return null;
          }

          if (startCol >= width) {
            startCol = 0;
            startRow++;
          } else if (startCol
              < 0) { // step back to the end of the previous row
            startCol = width - 1;
            startRow--;
          }
        }
        break search;
      }
    }

    // wrap around the grid edges when enabled
    if (wrap) {
      if (startCol < 0) {
        startCol = width - 1;
      } else if (startCol >= width) {
        startCol = 0;
      } else if (startRow < 0) {
        startRow = height - 1;
      } else if (startRow >= height) {
        startRow = 0;
      }
    }

    // Returns null when the target is off-grid, empty or not focusable; there is no skipping ahead
    // to the next focusable cell.
    if ((startRow < 0)
        || (startRow >= height)
        || (startCol < 0)
        || (startCol >= width)
        || (cells[startCol][startRow] == null)
        || (!cells[startCol][startRow].isFocusable())) {
      return null;
    }

    return cells[startCol][startRow];
  }

  public final Component findNeighbor(Component reference, int dir, int ax, int ay) {
    // Maps the point to a cell from the reference's size; reference.width must be at least the
    // column count, or the divisor becomes 0 and this throws.
    int startCol = Math.min(this.width - 1, ax / (reference.width / this.width));
    int startRow = Math.min(this.height - 1, ay / (reference.height / this.height));
    int rowsFromStart = this.height - startRow;

    // Scans from the start row downward only; rows above the point are never searched.
    for (int row = 0; row < rowsFromStart; row++) {
      int pos = startRow + row;
      int offset = 0;
      // alternate between the right and the left side of the start column
      boolean rightSide = true;

      // Visits start, start+0 again, then +1/-1, +2/-2… so the nearest column wins, with the right
      // side checked first at each distance.
      while ((startCol - offset >= 0) || (startCol + offset < this.width)) {
        int col = rightSide ? startCol + offset : startCol - offset;
        rightSide = !rightSide;
        if (!rightSide) {
          offset++;
        }

        if (col < 0 || col >= this.width) {
          continue;
        }
        int idx = pos * this.width + col;
        if (idx < reference.childCount) {
          return reference.children[idx];
        }
      }
    }

    return null;
  }

  public final Component findEntryChild(Component reference, int dir) {
    return reference.parent;
  }
}
