/*
 * Describes the POST that removes a user's cloud-storage keys: the engine gets the endpoint from
 * CloudStorageUrls, sends an OptionsFindTokenDto with package, token and key list as a protobuf
 * body, and parses the reply as a Response.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsFindTokenDto;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;

import java.util.List;

public class RemoveUserCloudStorageRequest extends PostRequest{
    private String mToken;
    private String mPkg;
    private List<String> mKeyList;
    public RemoveUserCloudStorageRequest(String token, String pkg, List<String> list) {

        this.mToken = token;
        this.mPkg = pkg;
        this.mKeyList = list;

    }
    @Override
    public String getUrl() {
        return CloudStorageUrls.removeUserCloudStorageUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    @Override
    public NetRequestBody getRequestBody() {


        // Same body type as the read request; only the endpoint URL makes the server remove the
        // keys instead of returning them.
        OptionsFindTokenDto body = new OptionsFindTokenDto();
        body.setPkg(this.mPkg);
        body.setToken(this.mToken);
        body.setKeyList(this.mKeyList);

        return new ProtoBody(body);
    }
}
