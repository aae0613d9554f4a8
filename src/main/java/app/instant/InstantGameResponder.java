package app.instant;

public class InstantGameResponder extends HapGameResponder {
    @Override
    public boolean matches(String url) {
        return url != null && url.toLowerCase().startsWith("oaps://instant/game/");
    }
}
