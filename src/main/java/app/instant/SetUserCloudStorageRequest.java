/*
 * Describes the POST that writes a user's cloud-storage pairs: the engine gets the endpoint from
 * CloudStorageUrls, sends an OptionsUpdateTokenDto with package, numeric app id, token and
 * key/value list as a protobuf body, and parses the reply as a Response.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionKVDataDto;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsUpdateTokenDto;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;

import java.util.List;

public class SetUserCloudStorageRequest extends PostRequest{
    private String mToken;
    private String mPkg;
    private String mAppId;
    private List<OptionKVDataDto> mKvDataDtos;

    public SetUserCloudStorageRequest(String token, String appid,String pkg, List<OptionKVDataDto> kvDataDtos) {
        this.mToken = token;
        this.mAppId = appid;
        this.mPkg = pkg;
        this.mKvDataDtos = kvDataDtos;

    }
    @Override
    public String getUrl() {
        return CloudStorageUrls.setUserCloudStorageUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    @Override
    public NetRequestBody getRequestBody() {

        OptionsUpdateTokenDto body = new OptionsUpdateTokenDto();
        body.setPkg(this.mPkg);
        // The app id must be a decimal string that fits in a long; null or non-numeric text throws
        // NumberFormatException when the body is built, e.g. "12345" works but "abc" throws.
        body.setAppId(Long.parseLong(this.mAppId));
        body.setToken(this.mToken);
        body.setKvDataList(this.mKvDataDtos);

        return new ProtoBody(body);

    }
}
