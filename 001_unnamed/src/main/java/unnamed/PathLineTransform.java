package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class PathLineTransform extends PathTransform {
    public float x;
    public float y;

    @Override
    public final void transform(Matrix matrix, Path path) {
        Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        path.lineTo(this.x, this.y);
        path.transform(matrix);
    }
}
