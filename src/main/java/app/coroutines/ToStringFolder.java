package app.coroutines;

import app.collections.Lambda;
import app.collections.Preconditions;
import app.functions.Function2;

/**
 * Joins element strings with ", ", giving "A" after one element and "A, B" after two.
 */
final class ToStringFolder
extends Lambda
implements Function2<String, CoroutineContext.ContextElement, String> {
    public static final ToStringFolder INSTANCE = new ToStringFolder();

    ToStringFolder() {
        super(2);
    }

    @Override
    public final String invoke(String acc, CoroutineContext.ContextElement element) {
        Preconditions.checkParameterNotNull(acc, "acc");
        Preconditions.checkParameterNotNull(element, "element");
        boolean isEmpty = acc.length() == 0;
        // An element whose toString is empty leaves acc empty, so the next element also gets no
        // separator.
        if (isEmpty) return element.toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(acc);
        stringBuilder.append(", ");
        stringBuilder.append(element);
        return stringBuilder.toString();
    }
}
