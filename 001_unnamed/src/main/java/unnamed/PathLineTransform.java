package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class PathLineTransform extends PathTransform {
    public float x;
    public float y;

    @Override
    public final void transform(Matrix matrix, Path path) {
        Matrix matrix2 = this.matrix;
        matrix.invert(matrix2);
        path.transform(matrix2);
        path.lineTo(this.x, this.y);
        path.transform(matrix);
    }
}
