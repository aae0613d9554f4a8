/*
 * Builds the GET request that fetches one package's privilege record from the auth endpoint.
 */
package app.instant;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.Ignore;

public class PrivilegeRequest extends GetRequest{
    @Ignore
    String id;

    @Ignore
    String sign;

    @Ignore
    boolean signAsPlatform;

    public PrivilegeRequest(String id, String sign, boolean signAsPlatform){
        this.id = id;
        this.sign = sign;
        this.signAsPlatform = signAsPlatform;
    }
    @Override
    public String getUrl() {

        // With id "abc", sign "F0" and signAsPlatform true, the query becomes
        // ?id=abc&sign=F0&stp=1; values are appended as given.
        String url = ApiUrls.getAuthUrl() + "?id="+id+"&sign="+sign;
        if(signAsPlatform){
            url += "&stp=1";
        }

        return url;
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Tells the network layer which DTO type to build from the response.
        return JPrivilegeDto.class;
    }
}
