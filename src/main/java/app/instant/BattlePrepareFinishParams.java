/*
 * Package name and battle id reported through onPrepareFinish, each set through its own setter.
 */
package app.instant;

public class BattlePrepareFinishParams {

    private String pkgName;
    private String battleId;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }



    /**
     * Null fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "BattlePrepareFinish{" +
                "pkgName='" + pkgName + '\'' +
                ", battleId='" + battleId + '\'' +
                '}';
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }
}
