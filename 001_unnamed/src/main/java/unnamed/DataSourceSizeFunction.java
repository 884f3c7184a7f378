package unnamed;

import com.android.apksig.internal.util.ChainedDataSource;
import com.android.apksig.util.DataSource;

import java.util.function.ToLongFunction;

/**
 * Lets streams map DataSource objects to their sizes, as ChainedDataSource sums them; any other
 * argument fails on the cast.
 */
public final class DataSourceSizeFunction implements ToLongFunction
{
    @Override
    public final long applyAsLong(Object object) {
        return ((DataSource)object).size();
    }
}
