/*
 * Runs URL decoding of one fixed string as a suspendable two-argument lambda. invoke builds a
 * fresh instance bound to the given continuation and runs its body at once, which decodes the
 * string as UTF-8 and returns the text. Decoding errors propagate as thrown exceptions, not as a
 * fallback value.
 */
package app.attribution;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UrlDecoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String encoded;

    public UrlDecoder(String str, Continuation continuation) {
        super(2, continuation);
        this.encoded = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope; any other type throws ClassCastException.
        return ((UrlDecoder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = this.encoded;
        Charset charset = StandardCharsets.UTF_8;
        try {
            // For example, "a%20b+c" decodes to "a b c", since both %20 and + become spaces.
            return URLDecoder.decode(str, charset.toString());
        } catch (Throwable error) {
            // sneakyThrow never returns; the throw here only tells the compiler this path ends.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UrlDecoder(this.encoded, continuation);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
