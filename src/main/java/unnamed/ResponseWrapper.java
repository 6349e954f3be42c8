/*
 * Maps an ApiRequest to an ApiResult through ApiResult.from.
 */
package unnamed;

public class ResponseWrapper
    implements Func
{

    final ApiClient.ApiCallback factory;

    ResponseWrapper(ApiClient.ApiCallback callback)
    {
        factory = callback;
    }

    public ApiResult call(ApiRequest request)
    {
        return ApiResult.from(request);
    }

    @Override
    public Object call(Object o)
    {
        // The argument is cast, so anything other than an ApiRequest throws ClassCastException.
        return call((ApiRequest) o);
    }
}
