<?xml version="1.0" encoding="UTF-8"?>
<!-- Общая библиотека макросов (формат ValueCodec, как её записывает DefaultMacroLibrary): построения в треугольнике ABC, на них ссылаются команды run-macro-1..7. -->
<group xmlns:sys="http://vendor.example/mathkit/" sys:id="28" sys:type="macro-group" sys:version="2.0.0.4">
  <macros sys:type="list">
    <item sys:id="3" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Медиана</name>
      <description sys:type="string">Медиана треугольника из вершины A</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="3" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="2" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
              <weights sys:type="list">
                <item sys:type="double" value="1.0" />
                <item sys:type="double" value="1.0" />
              </weights>
              <points sys:type="list">
                <item sys:type="ref" sys:ref-id="arg::::1" />
                <item sys:type="ref" sys:ref-id="arg::::2" />
              </points>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point5</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-290.0 : 200.0" />
          </item>
          <item sys:id="7" sys:type="line" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="6" sys:type="segment-glue:two-points" sys:version="2.0.0.4">
              <second-point sys:type="ref" sys:ref-id="3" />
              <first-point sys:type="ref" sys:ref-id="arg::::0" />
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <smart-extent sys:type="double" value="32.0" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <smart sys:type="bool" value="true" />
            <uid sys:type="string">_line1</uid>
            <line-variant sys:type="enum" value="line-variant.segment" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
            <model-restriction sys:id="5" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="4" sys:type="curve-style" sys:version="2.0.0.4">
              <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
              <color sys:type="color" value="#ff000000" />
            </style>
            <comment sys:type="string" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="0" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="1" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="2" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="7" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Средняя линия</name>
      <description sys:type="string">Средняя линия треугольника, параллельная стороне BC</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="3" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="2" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
              <weights sys:type="list">
                <item sys:type="double" value="1.0" />
                <item sys:type="double" value="1.0" />
              </weights>
              <points sys:type="list">
                <item sys:type="ref" sys:ref-id="arg::::0" />
                <item sys:type="ref" sys:ref-id="arg::::1" />
              </points>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point11</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-350.0 : 100.0" />
          </item>
          <item sys:id="7" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="6" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
              <weights sys:type="list">
                <item sys:type="double" value="1.0" />
                <item sys:type="double" value="1.0" />
              </weights>
              <points sys:type="list">
                <item sys:type="ref" sys:ref-id="arg::::0" />
                <item sys:type="ref" sys:ref-id="arg::::2" />
              </points>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point13</uid>
            <model-restriction sys:id="5" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="4" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-440.0 : 200.0" />
          </item>
          <item sys:id="11" sys:type="line" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="10" sys:type="segment-glue:two-points" sys:version="2.0.0.4">
              <second-point sys:type="ref" sys:ref-id="7" />
              <first-point sys:type="ref" sys:ref-id="3" />
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <smart-extent sys:type="double" value="32.0" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <smart sys:type="bool" value="true" />
            <uid sys:type="string">_line2</uid>
            <line-variant sys:type="enum" value="line-variant.segment" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
            <model-restriction sys:id="9" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="8" sys:type="curve-style" sys:version="2.0.0.4">
              <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
              <color sys:type="color" value="#ff000000" />
            </style>
            <comment sys:type="string" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="4" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="5" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="6" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="11" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Высота</name>
      <description sys:type="string">Высота треугольника из вершины A</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="11" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="10" sys:type="point-glue:lines-intersection" sys:version="2.0.0.4">
              <line2 sys:id="9" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="8" sys:type="line-glue:perpendicular" sys:version="2.0.0.4">
                  <line sys:type="ref" sys:ref-id="5" />
                  <point sys:type="ref" sys:ref-id="arg::::0" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="false" />
                <uid sys:type="string">_line4</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="7" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="6" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line2>
              <line1 sys:id="5" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="4" sys:type="line-glue:two-points" sys:version="2.0.0.4">
                  <second-point sys:type="ref" sys:ref-id="arg::::2" />
                  <first-point sys:type="ref" sys:ref-id="arg::::1" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="true" />
                <uid sys:type="string">_line3</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="3" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="2" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line1>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point20</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-334.2541436464088 : 249.17127071823205" />
          </item>
          <item sys:id="15" sys:type="line" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="14" sys:type="segment-glue:two-points" sys:version="2.0.0.4">
              <second-point sys:type="ref" sys:ref-id="11" />
              <first-point sys:type="ref" sys:ref-id="arg::::0" />
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <smart-extent sys:type="double" value="32.0" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <smart sys:type="bool" value="true" />
            <uid sys:type="string">_line5</uid>
            <line-variant sys:type="enum" value="line-variant.segment" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
            <model-restriction sys:id="13" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="12" sys:type="curve-style" sys:version="2.0.0.4">
              <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
              <color sys:type="color" value="#ff000000" />
            </style>
            <comment sys:type="string" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="8" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="9" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="10" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="15" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Центр тяжести</name>
      <description sys:type="string">Точка пересечения медиан треугольника</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="19" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="18" sys:type="point-glue:lines-intersection" sys:version="2.0.0.4">
              <line2 sys:id="17" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="16" sys:type="segment-glue:two-points" sys:version="2.0.0.4">
                  <second-point sys:id="15" sys:type="point" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="14" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
                      <weights sys:type="list">
                        <item sys:type="double" value="1.0" />
                        <item sys:type="double" value="1.0" />
                      </weights>
                      <points sys:type="list">
                        <item sys:type="ref" sys:ref-id="arg::::0" />
                        <item sys:type="ref" sys:ref-id="arg::::2" />
                      </points>
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <uid sys:type="string">_point28</uid>
                    <model-restriction sys:id="13" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="12" sys:type="point-style" sys:version="2.0.0.4">
                      <paint-interior sys:type="bool" value="true" />
                      <color sys:type="color" value="#ff000000" />
                      <size sys:type="int" value="3" />
                      <filling-color sys:type="color" value="#ff00ffff" />
                      <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
                      <paint-border sys:type="bool" value="true" />
                    </style>
                    <comment sys:type="string" />
                    <vector sys:type="vector" value="-440.0 : 200.0" />
                  </second-point>
                  <first-point sys:type="ref" sys:ref-id="arg::::1" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="true" />
                <uid sys:type="string">_line7</uid>
                <line-variant sys:type="enum" value="line-variant.segment" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="11" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="10" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line2>
              <line1 sys:id="9" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="8" sys:type="segment-glue:two-points" sys:version="2.0.0.4">
                  <second-point sys:id="7" sys:type="point" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="6" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
                      <weights sys:type="list">
                        <item sys:type="double" value="1.0" />
                        <item sys:type="double" value="1.0" />
                      </weights>
                      <points sys:type="list">
                        <item sys:type="ref" sys:ref-id="arg::::1" />
                        <item sys:type="ref" sys:ref-id="arg::::2" />
                      </points>
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <uid sys:type="string">_point26</uid>
                    <model-restriction sys:id="5" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="4" sys:type="point-style" sys:version="2.0.0.4">
                      <paint-interior sys:type="bool" value="true" />
                      <color sys:type="color" value="#ff000000" />
                      <size sys:type="int" value="3" />
                      <filling-color sys:type="color" value="#ff00ffff" />
                      <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
                      <paint-border sys:type="bool" value="true" />
                    </style>
                    <comment sys:type="string" />
                    <vector sys:type="vector" value="-290.0 : 200.0" />
                  </second-point>
                  <first-point sys:type="ref" sys:ref-id="arg::::0" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="true" />
                <uid sys:type="string">_line6</uid>
                <line-variant sys:type="enum" value="line-variant.segment" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="3" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="2" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line1>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point31</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-360.0 : 166.66666666666666" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="12" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="13" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="14" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="19" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Ортоцентр</name>
      <description sys:type="string">Точка пересечения высот треугольника</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="19" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="18" sys:type="point-glue:lines-intersection" sys:version="2.0.0.4">
              <line2 sys:id="17" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="16" sys:type="line-glue:perpendicular" sys:version="2.0.0.4">
                  <line sys:id="15" sys:type="line" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="14" sys:type="line-glue:two-points" sys:version="2.0.0.4">
                      <second-point sys:type="ref" sys:ref-id="arg::::2" />
                      <first-point sys:type="ref" sys:ref-id="arg::::0" />
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <smart-extent sys:type="double" value="32.0" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <smart sys:type="bool" value="true" />
                    <uid sys:type="string">_line9</uid>
                    <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                    <model-restriction sys:id="13" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="12" sys:type="curve-style" sys:version="2.0.0.4">
                      <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                      <color sys:type="color" value="#ff000000" />
                    </style>
                    <comment sys:type="string" />
                  </line>
                  <point sys:type="ref" sys:ref-id="arg::::1" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="false" />
                <uid sys:type="string">_line11</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="11" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="10" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line2>
              <line1 sys:id="9" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="8" sys:type="line-glue:perpendicular" sys:version="2.0.0.4">
                  <line sys:id="7" sys:type="line" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="6" sys:type="line-glue:two-points" sys:version="2.0.0.4">
                      <second-point sys:type="ref" sys:ref-id="arg::::2" />
                      <first-point sys:type="ref" sys:ref-id="arg::::1" />
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <smart-extent sys:type="double" value="32.0" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <smart sys:type="bool" value="true" />
                    <uid sys:type="string">_line8</uid>
                    <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                    <model-restriction sys:id="5" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="4" sys:type="curve-style" sys:version="2.0.0.4">
                      <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                      <color sys:type="color" value="#ff000000" />
                    </style>
                    <comment sys:type="string" />
                  </line>
                  <point sys:type="ref" sys:ref-id="arg::::0" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="false" />
                <uid sys:type="string">_line10</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="3" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="2" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line1>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point39</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-380.0 : 208.0" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="16" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="17" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="18" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="23" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Центр описанной окружности</name>
      <description sys:type="string">Точка пересечения серединных перпендикуляров к сторонам треугольника</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="27" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="26" sys:type="point-glue:lines-intersection" sys:version="2.0.0.4">
              <line2 sys:id="25" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="24" sys:type="line-glue:perpendicular" sys:version="2.0.0.4">
                  <line sys:id="19" sys:type="line" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="18" sys:type="line-glue:two-points" sys:version="2.0.0.4">
                      <second-point sys:type="ref" sys:ref-id="arg::::2" />
                      <first-point sys:type="ref" sys:ref-id="arg::::1" />
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <smart-extent sys:type="double" value="32.0" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <smart sys:type="bool" value="true" />
                    <uid sys:type="string">_line13</uid>
                    <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                    <model-restriction sys:id="17" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="16" sys:type="curve-style" sys:version="2.0.0.4">
                      <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                      <color sys:type="color" value="#ff000000" />
                    </style>
                    <comment sys:type="string" />
                  </line>
                  <point sys:id="23" sys:type="point" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="22" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
                      <weights sys:type="list">
                        <item sys:type="double" value="1.0" />
                        <item sys:type="double" value="1.0" />
                      </weights>
                      <points sys:type="list">
                        <item sys:type="ref" sys:ref-id="arg::::1" />
                        <item sys:type="ref" sys:ref-id="arg::::2" />
                      </points>
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <uid sys:type="string">_point48</uid>
                    <model-restriction sys:id="21" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="20" sys:type="point-style" sys:version="2.0.0.4">
                      <paint-interior sys:type="bool" value="true" />
                      <color sys:type="color" value="#ff000000" />
                      <size sys:type="int" value="3" />
                      <filling-color sys:type="color" value="#ff00ffff" />
                      <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
                      <paint-border sys:type="bool" value="true" />
                    </style>
                    <comment sys:type="string" />
                    <vector sys:type="vector" value="-290.0 : 200.0" />
                  </point>
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="false" />
                <uid sys:type="string">_line15</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="15" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="14" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line2>
              <line1 sys:id="13" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="12" sys:type="line-glue:perpendicular" sys:version="2.0.0.4">
                  <line sys:id="7" sys:type="line" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="6" sys:type="line-glue:two-points" sys:version="2.0.0.4">
                      <second-point sys:type="ref" sys:ref-id="arg::::1" />
                      <first-point sys:type="ref" sys:ref-id="arg::::0" />
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <smart-extent sys:type="double" value="32.0" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <smart sys:type="bool" value="true" />
                    <uid sys:type="string">_line12</uid>
                    <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                    <model-restriction sys:id="5" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="4" sys:type="curve-style" sys:version="2.0.0.4">
                      <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                      <color sys:type="color" value="#ff000000" />
                    </style>
                    <comment sys:type="string" />
                  </line>
                  <point sys:id="11" sys:type="point" sys:version="2.0.0.4">
                    <show-default-tooltip sys:type="bool" value="true" />
                    <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                    <listeners sys:type="null" />
                    <glue sys:id="10" sys:type="point-glue:center-of-inertia" sys:version="2.0.0.4">
                      <weights sys:type="list">
                        <item sys:type="double" value="1.0" />
                        <item sys:type="double" value="1.0" />
                      </weights>
                      <points sys:type="list">
                        <item sys:type="ref" sys:ref-id="arg::::0" />
                        <item sys:type="ref" sys:ref-id="arg::::1" />
                      </points>
                    </glue>
                    <z-order sys:type="int" value="0" />
                    <tooltip sys:type="string" />
                    <label sys:type="string" />
                    <expressions sys:type="list" />
                    <uid sys:type="string">_point46</uid>
                    <model-restriction sys:id="9" sys:type="common-mr" sys:version="2.0.0.4">
                      <movable sys:type="bool" value="true" />
                      <editable sys:type="bool" value="false" />
                      <removable sys:type="bool" value="false" />
                      <selectable sys:type="bool" value="true" />
                    </model-restriction>
                    <style sys:id="8" sys:type="point-style" sys:version="2.0.0.4">
                      <paint-interior sys:type="bool" value="true" />
                      <color sys:type="color" value="#ff000000" />
                      <size sys:type="int" value="3" />
                      <filling-color sys:type="color" value="#ff00ffff" />
                      <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
                      <paint-border sys:type="bool" value="true" />
                    </style>
                    <comment sys:type="string" />
                    <vector sys:type="vector" value="-350.0 : 100.0" />
                  </point>
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="false" />
                <uid sys:type="string">_line14</uid>
                <line-variant sys:type="enum" value="line-variant.line" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="3" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="2" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line1>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point51</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-350.0 : 146.0" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="20" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="21" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="22" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
    <item sys:id="27" sys:type="macro" sys:version="2.0.0.4">
      <name sys:type="string">Центр вписанной окружности</name>
      <description sys:type="string">Точка пересечения биссектрис треугольника</description>
      <construction sys:type="sub-node">
        <storage sys:type="list">
          <item sys:id="11" sys:type="point" sys:version="2.0.0.4">
            <show-default-tooltip sys:type="bool" value="true" />
            <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
            <listeners sys:type="null" />
            <glue sys:id="10" sys:type="point-glue:lines-intersection" sys:version="2.0.0.4">
              <line2 sys:id="9" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="8" sys:type="line-glue:three-points-bisector" sys:version="2.0.0.4">
                  <second-point sys:type="ref" sys:ref-id="arg::::1" />
                  <first-point sys:type="ref" sys:ref-id="arg::::2" />
                  <choose-smaller-angle sys:type="bool" value="true" />
                  <third-point sys:type="ref" sys:ref-id="arg::::0" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="true" />
                <uid sys:type="string">_line17</uid>
                <line-variant sys:type="enum" value="line-variant.ray" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="7" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="6" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line2>
              <line1 sys:id="5" sys:type="line" sys:version="2.0.0.4">
                <show-default-tooltip sys:type="bool" value="true" />
                <visibility sys:type="enum" value="visibility.visible" class="rus.sketchpad.model.Visibility" />
                <listeners sys:type="null" />
                <glue sys:id="4" sys:type="line-glue:three-points-bisector" sys:version="2.0.0.4">
                  <second-point sys:type="ref" sys:ref-id="arg::::0" />
                  <first-point sys:type="ref" sys:ref-id="arg::::2" />
                  <choose-smaller-angle sys:type="bool" value="true" />
                  <third-point sys:type="ref" sys:ref-id="arg::::1" />
                </glue>
                <z-order sys:type="int" value="0" />
                <tooltip sys:type="string" />
                <smart-extent sys:type="double" value="32.0" />
                <label sys:type="string" />
                <expressions sys:type="list" />
                <smart sys:type="bool" value="true" />
                <uid sys:type="string">_line16</uid>
                <line-variant sys:type="enum" value="line-variant.ray" class="rus.sketchpad.model.impl.geom.lines.LineVariant" />
                <model-restriction sys:id="3" sys:type="common-mr" sys:version="2.0.0.4">
                  <movable sys:type="bool" value="true" />
                  <editable sys:type="bool" value="false" />
                  <removable sys:type="bool" value="false" />
                  <selectable sys:type="bool" value="true" />
                </model-restriction>
                <style sys:id="2" sys:type="curve-style" sys:version="2.0.0.4">
                  <line-type sys:type="enum" value="linetype.normal" class="rus.sketchpad.view.LineType" />
                  <color sys:type="color" value="#ff000000" />
                </style>
                <comment sys:type="string" />
              </line1>
            </glue>
            <z-order sys:type="int" value="0" />
            <tooltip sys:type="string" />
            <label sys:type="string" />
            <expressions sys:type="list" />
            <uid sys:type="string">_point57</uid>
            <model-restriction sys:id="1" sys:type="common-mr" sys:version="2.0.0.4">
              <movable sys:type="bool" value="true" />
              <editable sys:type="bool" value="false" />
              <removable sys:type="bool" value="false" />
              <selectable sys:type="bool" value="true" />
            </model-restriction>
            <style sys:id="0" sys:type="point-style" sys:version="2.0.0.4">
              <paint-interior sys:type="bool" value="true" />
              <color sys:type="color" value="#ff000000" />
              <size sys:type="int" value="3" />
              <filling-color sys:type="color" value="#ff00ffff" />
              <point-type sys:type="enum" value="pointtype.circle" class="rus.sketchpad.view.PointType" />
              <paint-border sys:type="bool" value="true" />
            </style>
            <comment sys:type="string" />
            <vector sys:type="vector" value="-367.9172025738311 : 174.78400913001616" />
          </item>
        </storage>
      </construction>
      <arguments sys:type="list">
        <item sys:id="24" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина A</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="25" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина B</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
        <item sys:id="26" sys:type="macro-argument" sys:version="2.0.0.4">
          <name sys:type="string">Вершина C</name>
          <comment sys:type="string" />
          <constraints sys:type="set">
            <item sys:type="class" value="rus.sketchpad.model.IPointObject" />
          </constraints>
        </item>
      </arguments>
    </item>
  </macros>
  <name sys:type="string">Общие макросы</name>
  <description sys:type="string">Макросы, доступные во всех построениях</description>
  <groups sys:type="list" />
</group>

