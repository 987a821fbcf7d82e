package com.ixletra.zxing.encoder;

/**
 * 掩码惩罚计算与掩码判断
 */
final class MaskUtil {

  // 掩码惩罚权重
  private static final int PENALTY_RUN = 3;
  private static final int PENALTY_BLOCK = 3;
  private static final int PENALTY_FINDER = 40;
  private static final int PENALTY_BALANCE = 10;

  private MaskUtil() {
    // do nothing
  }

  // Apply mask penalty rule 1 horizontally and vertically and return the penalty.
  // 计算掩码惩罚（规则1，横向与纵向）
  static int calculateMaskPenalty(ByteMatrix matrix) {
    return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
  }

  // Apply mask penalty rule 1 in one direction and return the penalty.
  // This penalty is for runs of five or more cells of the same value.
  private static int penaltyRuns(ByteMatrix matrix, boolean isHorizontal) {
    // 外层循环的行数
    int height = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    // 每行的长度
    int width = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    // 字节矩阵 转为 二位数组
    byte[][] array = matrix.getArray();
    // 惩罚值
    int penalty = 0;
    // 双循环
    for (int i = 0; i < height; i++) {
      // 上一个单元的值
      byte numSameBitCells = -1;
      // 当前连续相同单元的长度
      int runLength = 0;
      // 循环
      for (int j = 0; j < width; ++j) {
        // 按方向取当前单元
        byte bit = isHorizontal ? array[i][j] : array[j][i];
        // 与上一个单元相同则连续长度加一
        if (bit == numSameBitCells) {
          runLength += 1;
        }
        // 如果 小于 5 什么事也不用做
        else {
          if (runLength >= 5) {
            penalty += runLength - 5 + PENALTY_RUN;
          }
          // 记录新的单元值
          numSameBitCells = bit;
          // 重新开始计数
          runLength = 1;
        }
      }
      // 再次判断 是否 大于 5 如果大于 惩罚(持续时间 - 5 +  惩罚空间)
      if (runLength >= 5) {
        penalty += runLength - 5 + PENALTY_RUN;
      }
    }
    return penalty;
  }

  // Apply mask penalty rule 2 and return the penalty.
  static int penaltyBlocks(ByteMatrix matrix) {
    // 获取 字节矩阵 数据
    byte[][] array = matrix.getArray();
    // 获取 字节矩阵 宽
    int width = matrix.getWidth();
    // 获取 字节矩阵 高
    int height = matrix.getHeight();
    // 惩罚值
    int penalty = 0;
    for (int y = 0; y < height - 1; y++) {
      // 每行
      byte[] xArray = array[y];
      for (int x = 0; x < width - 1; x++) {
        // 每列
        byte value = xArray[x];
        if (value == xArray[x + 1] &&
            value == array[y + 1][x] &&
            value == array[y + 1][x + 1]) {
          penalty++;
        }
      }
    }
    return PENALTY_BLOCK * penalty;
  }

  // Apply mask penalty rule 3 and return the penalty.
  static int penaltyFinder(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        byte[] yArray = array[y];
        // 1:1:3:1:1 pattern in the row with a white range on either side.
        if (
            x + 6 < width &&
            yArray[x] == 1 &&
            yArray[x + 1] == 0 &&
            yArray[x + 2] == 1 &&
            yArray[x + 3] == 1 &&
            yArray[x + 4] == 1 &&
            yArray[x + 5] == 0 &&
            yArray[x + 6] == 1 &&
            (isWhiteRange(yArray, x - 4, x) ||
             isWhiteRange(yArray, x + 7, x + 11))
        ) {
          penalty++;
        }

        // 1:1:3:1:1 pattern in the column with a white range on either side.
        if (
            y + 6 < height &&
            array[y][x] == 1 &&
            array[y + 1][x] == 0 &&
            array[y + 2][x] == 1 &&
            array[y + 3][x] == 1 &&
            array[y + 4][x] == 1 &&
            array[y + 5][x] == 0 &&
            array[y + 6][x] == 1 &&
            (isWhiteColumnRange(array, x, y - 4, y) ||
             isWhiteColumnRange(array, x, y + 7, y + 11))
        ) {
          penalty++;
        }
      }
    }
    return penalty * PENALTY_FINDER;
  }

  // Apply mask penalty rule 4 and return the penalty.
  static int penaltyBalance(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int bit = 0;
    for (int y = 0; y < height; ++y) {
      byte[] xArray = array[y];
      for (int x = 0; x < width; ++x) {
        bit += xArray[x] == 1 ? 1 : 0;
      }
    }
    // Total number of cells.
    int total = matrix.getWidth() * matrix.getHeight();
    // The penalty is (abs(darkCells * 2 - totalCells) * 10 / totalCells) * 10.
    return Math.abs(bit * 2 - total) * 10 / total * PENALTY_BALANCE;
  }
  // 返回指定像素是否被屏蔽
  // Return the mask bit for x, y.
  static boolean isMaskedBit(int maskPattern, int x, int y) {
    switch (maskPattern) {
      case 0:
        return (x + y) % 2 == 0;
      case 1:
        return y % 2 == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (x + y) % 3 == 0;
      case 4:
        return (x / 3 + y / 2) % 2 == 0;
      case 5:
        return ((x * y) & 1) + (x * y) % 3 == 0;
      case 6:
        return (((x * y) % 2) + ((x * y) % 3)) % 2 == 0;
      case 7:
        return (((x * y) % 3) + ((x + y) % 2)) % 2 == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
  }

  // Returns true when no cell in [from, to) of the row is dark.
  private static boolean isWhiteRange(byte[] array, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, array.length);
    for (int i = from; i < to; i++) {
      if (array[i] == 1) {
        return false;
      }
    }
    return true;
  }

  // Returns true when no cell in rows [from, to) of the column is dark.
  private static boolean isWhiteColumnRange(byte[][] array, int col, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, array.length);
    for (int i = from; i < to; i++) {
      if (array[i][col] == 1) {
        return false;
      }
    }
    return true;
  }

}
